/*
 * Parses a typed quantity, returning empty instead of throwing for any input it refuses.
 */
package dev.resourcelist.client.model;

import java.util.OptionalLong;

/** Reads a typed quantity: digits only, above zero and within a long. */
public final class PositiveLongInput {
    private PositiveLongInput() {
    }

    public static OptionalLong parse(String value) {
        // The ASCII digit check refuses a sign, as in "+5", and non-ASCII digits, both of which
        // Long.parseLong would accept.
        if (value == null || value.isEmpty() || !value.chars().allMatch(character -> character >= '0' && character <= '9')) {
            return OptionalLong.empty();
        }
        // Only digits get here, so a NumberFormatException means the value exceeds Long.MAX_VALUE.
        // "0" and "000" parse to zero and are refused.
        try {
            long parsed = Long.parseLong(value);
            return parsed > 0 ? OptionalLong.of(parsed) : OptionalLong.empty();
        } catch (NumberFormatException tooLarge) {
            return OptionalLong.empty();
        }
    }
}
