/*
 * Checks that ReferenceFormat.requireValid returns a well-formed id exactly as written, and throws
 * InvalidDomainValueException for missing, blank or malformed ids.
 */
package dev.resourcelist.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import org.junit.jupiter.api.Test;

class ReferenceFormatTest {
    @Test
    void acceptsIdsWithOrWithoutNamespaceAndKeepsThemAsWritten() {
        assertEquals("stick", ReferenceFormat.requireValid("stick", "ItemRef"));
        assertEquals("minecraft:stick", ReferenceFormat.requireValid("minecraft:stick", "ItemRef"));
        // Underscores, slashes, dots, hyphens and digits are accepted, and the namespace is
        // optional.
        assertEquals("my_mod:blocks/oak.log-2", ReferenceFormat.requireValid("my_mod:blocks/oak.log-2", "RecipeRef"));
    }

    @Test
    void rejectsMissingBlankAndMalformedIds() {
        // Rejected cases: null, empty, blank, upper case, two colons, empty path, a space, and a
        // slash in the namespace.
        for (String invalid : new String[] {null, "", "  ", "Stick", "a:b:c", "minecraft:", "bad id", "ns/x:stick"}) {
            // String.valueOf names the failing case in the message, giving "null" for the null
            // input.
            assertThrows(InvalidDomainValueException.class, () -> ReferenceFormat.requireValid(invalid, "ItemRef"), String.valueOf(invalid));
        }
    }
}
