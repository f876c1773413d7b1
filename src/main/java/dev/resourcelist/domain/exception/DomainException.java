package dev.resourcelist.domain.exception;

/** Unchecked base of every domain rule violation. */
public abstract class DomainException extends RuntimeException {

    protected DomainException(String message) {
        super(message);
    }

    protected DomainException(String message, Throwable cause) {
        super(message, cause);
    }
}
