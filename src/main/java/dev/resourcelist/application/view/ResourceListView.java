/*
 * Display snapshot of one resource list: its id, optional custom name, default and active flags,
 * and its target and manual entries. Null components throw, and an absent name is an empty
 * Optional.
 */
package dev.resourcelist.application.view;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ResourceListId;

import java.util.List;
import java.util.Optional;

public record ResourceListView(
        ResourceListId id,
        Optional<String> customName,
        boolean isDefault,
        boolean isActive,
        List<TargetEntryView> targets,
        List<ManualResourceEntryView> manualResources
) {
    public ResourceListView {
        if (id == null || customName == null || targets == null || manualResources == null) {
            throw new InvalidDomainValueException("Resource list view values must not be null");
        }
        // Both entry lists are copied into unmodifiable lists, which also rejects null elements.
        targets = List.copyOf(targets);
        manualResources = List.copyOf(manualResources);
    }
}
