package dev.resourcelist.domain.exception;

/** Reports an invalid domain value. */
public class InvalidDomainValueException extends DomainException {

    /**
     * Creates an invalid domain value exception.
     *
     * @param message validation message
     */
    public InvalidDomainValueException(String message) {
        super(message);
    }

    /**
     * Creates an invalid domain value exception with a cause.
     *
     * @param message validation message
     * @param cause original cause
     */
    protected InvalidDomainValueException(String message, Throwable cause) {
        // Protected, so only subclasses can attach a cause; other callers get the message-only
        // constructor.
        super(message, cause);
    }
}
