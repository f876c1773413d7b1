package dev.resourcelist.domain.exception;

/** Reports a resource-list aggregate invariant violation. */
public final class DomainInvariantException extends DomainException {

    /**
     * Creates an invariant violation exception.
     *
     * @param message invariant violation details
     */
    public DomainInvariantException(String message) {
        // The message is passed through unchanged, so callers put the offending identifier into
        // it.
        super(message);
    }
}
