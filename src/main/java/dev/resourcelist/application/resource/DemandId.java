/*
 * Wraps a non-blank string identifier for a demand; ordering and text form both come straight from
 * that string, so ids sort lexicographically, e.g. "b10" before "b2".
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

public record DemandId(String value) implements Comparable<DemandId> {
    public DemandId {
        if (value == null || value.isBlank()) {
            throw new InvalidDomainValueException("DemandId must not be blank");
        }
    }

    @Override
    public int compareTo(DemandId other) {
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return value;
    }
}
