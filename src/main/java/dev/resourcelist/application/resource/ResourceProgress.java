/*
 * Joins a demand with its availability and issues, and decides whether the demand is fully
 * satisfied.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.ArrayList;
import java.util.List;

public record ResourceProgress(
    ResourceDemand demand,
    ResourceAvailability availability,
    List<ResourceProgressIssue> issues
) {
    public ResourceProgress {
        if (demand == null || availability == null || issues == null) {
            throw new InvalidDomainValueException("Resource progress values must not be null");
        }
        // Issues are merged from the demand, from the given list and, when availability is
        // unknown, from its cause. Duplicates are then removed, so the stored list is the full set
        // callers see.
        List<ResourceProgressIssue> combined = new ArrayList<>(demand.issues());
        combined.addAll(issues);
        if (availability instanceof ResourceAvailability.Unknown unknown) {
            combined.add(unknown.issue());
        }
        issues = combined.stream().distinct().toList();
        // Allocation above the requirement is refused; e.g. required 4 with allocated 5 fails.
        if (availability instanceof ResourceAvailability.Known known
            && known.allocatedAvailableQuantity() > demand.requiredQuantity()) {
            throw new InvalidDomainValueException(
                "Allocated quantity must not exceed required quantity"
            );
        }
    }

    /**
     * Unknown availability is never complete. Known availability is complete only when allocated
     * equals required, since the constructor forbids anything more.
     */
    public boolean complete() {
        return availability instanceof ResourceAvailability.Known known
            && known.allocatedAvailableQuantity() >= demand.requiredQuantity();
    }
}
