/*
 * Checks that entry quantities are greater than zero and adds increments with long overflow
 * detection, reporting both failures as InvalidQuantityException.
 */
package dev.resourcelist.domain.model;

import dev.resourcelist.domain.exception.InvalidQuantityException;

/** Centralized quantity validation shared by domain entities. */
final class QuantityRules {

    private QuantityRules() {
    }

    static long requirePositive(long quantity) {
        if (quantity <= 0L) {
            throw new InvalidQuantityException("Quantity must be greater than zero: " + quantity);
        }
        return quantity;
    }

    static long add(long current, long increment) {
        requirePositive(increment);
        try {
            // Math.addExact throws instead of wrapping, so adding 1 to Long.MAX_VALUE fails rather
            // than turning negative.
            return Math.addExact(current, increment);
        } catch (ArithmeticException exception) {
            throw new InvalidQuantityException(
                    "Quantity overflow while adding " + increment + " to " + current, exception);
        }
    }
}
