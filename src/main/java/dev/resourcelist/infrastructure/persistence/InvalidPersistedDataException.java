package dev.resourcelist.infrastructure.persistence;

/**
 * The persisted Resource List payload is malformed or violates a domain invariant.
 */
public final class InvalidPersistedDataException extends ResourceListPersistenceException {
    public InvalidPersistedDataException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, for wrapping parse or domain errors.
     */
    public InvalidPersistedDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
