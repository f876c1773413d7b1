/*
 * Display snapshot of one target entry: an item to produce, the recipe chosen for it and a
 * quantity. The compact constructor requires non-null references and a quantity of at least 1, and
 * from() copies the fields of a domain TargetEntry through that same check.
 */
package dev.resourcelist.application.view;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.domain.model.TargetEntry;

public record TargetEntryView(EntryId id, ItemRef item, RecipeRef recipe, long quantity) {
    public TargetEntryView {
        if (id == null || item == null || recipe == null) {
            throw new InvalidDomainValueException("Target entry view values must not be null");
        }
        if (quantity <= 0) {
            throw new InvalidDomainValueException("Target entry view quantity must be positive");
        }
    }

    public static TargetEntryView from(TargetEntry entry) {
        if (entry == null) {
            throw new InvalidDomainValueException("Target entry must not be null");
        }
        // Here the quantity comes from entry.quantity(), whereas the manual view reads
        // requiredQuantity().
        return new TargetEntryView(entry.id(), entry.item(), entry.recipe(), entry.quantity());
    }
}
