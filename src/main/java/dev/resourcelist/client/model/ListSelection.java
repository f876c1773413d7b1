/*
 * Wraps an optional list id: empty stands for the virtual Quick List and a present id for a real
 * list. The two factories build these two cases.
 */
package dev.resourcelist.client.model;

import java.util.Optional;
import java.util.UUID;

/**
 * Separates the virtual Quick List from real resource-list identities.
 */
public record ListSelection(Optional<UUID> realListId) {

    public ListSelection {
        // The Optional itself must not be null; an empty Optional is how "no real list" is
        // expressed.
        if (realListId == null) {
            throw new IllegalArgumentException("realListId must not be null");
        }
    }

    public static ListSelection virtualQuickList() {
        return new ListSelection(Optional.empty());
    }

    public static ListSelection real(UUID listId) {
        return new ListSelection(Optional.of(listId));
    }

    public boolean isVirtualQuickList() {
        return realListId.isEmpty();
    }
}
