/*
 * Immutable display snapshot of one manually added resource, built from a domain entry and
 * rejected with InvalidDomainValueException when any reference is null or the quantity is below 1.
 */
package dev.resourcelist.application.view;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.ManualResourceEntry;

public record ManualResourceEntryView(EntryId id, ItemRef item, long quantity) {
    public ManualResourceEntryView {
        if (id == null || item == null) {
            throw new InvalidDomainValueException("Manual resource view values must not be null");
        }
        if (quantity <= 0) {
            throw new InvalidDomainValueException("Manual resource view quantity must be positive");
        }
    }

    public static ManualResourceEntryView from(ManualResourceEntry entry) {
        if (entry == null) {
            throw new InvalidDomainValueException("Manual resource entry must not be null");
        }
        // The entry's requiredQuantity becomes the view's quantity, so a zero or negative value
        // fails the constructor check instead of being clamped.
        return new ManualResourceEntryView(entry.id(), entry.item(), entry.requiredQuantity());
    }
}
