package dev.resourcelist.domain.exception;

/** Reports a quantity that is not positive or does not fit a long. */
public final class InvalidQuantityException extends InvalidDomainValueException {

    public InvalidQuantityException(String message) {
        super(message);
    }

    public InvalidQuantityException(String message, Throwable cause) {
        super(message, cause);
    }
}
