/*
 * Checks that PositiveLongInput.parse accepts only plain decimal digits giving a value from 1 to
 * Long.MAX_VALUE, and returns an empty OptionalLong for anything else.
 */
package dev.resourcelist.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.OptionalLong;

import org.junit.jupiter.api.Test;

class PositiveLongInputTest {
    @Test
    void readsDigitsAboveZeroUpToLongMax() {
        assertEquals(OptionalLong.of(42), PositiveLongInput.parse("42"));
        assertEquals(OptionalLong.of(Long.MAX_VALUE), PositiveLongInput.parse("9223372036854775807"));
    }

    @Test
    void refusesEmptyZeroNonDigitsAndValuesPastLongMax() {
        // Signs, decimal points and all-zero strings are refused, and so is Long.MAX_VALUE plus
        // one, so the parse must not wrap around.
        for (String refused : new String[] {"", "0", "000", "-1", "+5", "1.5", "abc", "9223372036854775808"}) {
            assertEquals(OptionalLong.empty(), PositiveLongInput.parse(refused), refused);
        }
    }
}
