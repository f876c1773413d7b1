package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.regex.Pattern;

/** Validates namespaced ids such as "minecraft:stick"; the namespace is optional, as in "stick". */
final class ReferenceFormat {
    private static final Pattern ID = Pattern.compile("([a-z0-9_.-]*:)?[a-z0-9_./-]+");

    private ReferenceFormat() {
    }

    /** Returns the value as written, so a stored id keeps its exact form. */
    static String requireValid(String value, String typeName) {
        if (value == null || value.isBlank()) {
            throw new InvalidDomainValueException(typeName + " must not be blank");
        }
        if (!ID.matcher(value).matches()) {
            throw new InvalidDomainValueException(typeName + " is not a valid id: " + value);
        }
        return value;
    }
}
