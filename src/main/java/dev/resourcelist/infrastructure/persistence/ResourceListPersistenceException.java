package dev.resourcelist.infrastructure.persistence;

/**
 * Base runtime exception for Resource List persistence failures.
 */
public abstract class ResourceListPersistenceException extends RuntimeException {
    /**
     * Unchecked, so repository port methods can throw it without declaring it.
     */
    protected ResourceListPersistenceException(String message) {
        super(message);
    }

    protected ResourceListPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
