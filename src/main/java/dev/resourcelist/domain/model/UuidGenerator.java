package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.UUID;

/** Strategy for creating list and entry identifiers. */
@FunctionalInterface
public interface UuidGenerator {

    /**
     * Returns a new UUID.
     *
     * @return new UUID
     */
    UUID next();

    /**
     * Returns the default random UUID generator.
     *
     * @return random UUID generator
     */
    static UuidGenerator random() {
        // Default source of ids; any lambda returning UUIDs can replace it to make identifiers
        // predictable.
        return UUID::randomUUID;
    }

    /**
     * Returns a non-null UUID.
     *
     * @return new UUID
     */
    default UUID nextRequired() {
        // Aggregates call this instead of next, so a generator returning null fails before any id
        // is built.
        UUID generated = next();
        if (generated == null) {
            throw new InvalidDomainValueException("UUID generator must not return null");
        }
        return generated;
    }
}
