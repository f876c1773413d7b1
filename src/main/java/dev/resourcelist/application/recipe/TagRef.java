/*
 * Tag identifier checked and stored through ItemRef, so it follows ItemRef's rules for item
 * values.
 */
package dev.resourcelist.application.recipe;

import dev.resourcelist.domain.model.ItemRef;

public record TagRef(String value) {
    public TagRef {
        value = new ItemRef(value).value();
    }

    @Override
    public String toString() {
        return value;
    }
}
