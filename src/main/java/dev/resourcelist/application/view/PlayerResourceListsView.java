/*
 * Holds a player's resource lists together with which list is the default and which is active; an
 * empty Optional means none, while null components are rejected.
 */
package dev.resourcelist.application.view;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ResourceListId;

import java.util.List;
import java.util.Optional;

public record PlayerResourceListsView(
        Optional<ResourceListId> defaultListId,
        Optional<ResourceListId> activeListId,
        List<ResourceListView> lists
) {
    public PlayerResourceListsView {
        if (defaultListId == null || activeListId == null || lists == null) {
            throw new InvalidDomainValueException("Player resource lists view values must not be null");
        }
        // Copies into an unmodifiable list so later changes to the caller's list don't show here;
        // List.copyOf also throws on null elements.
        lists = List.copyOf(lists);
    }
}
