/*
 * Aggregates progress for one resource list: per-resource progress, issues tied to target recipes,
 * and list-level issues. The constructor rejects null arguments and stores List.copyOf copies, so
 * the record's lists are unmodifiable and unaffected by later changes to the caller's lists.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ResourceListId;

import java.util.List;

public record ResourceListProgress(
    ResourceListId listId,
    List<ResourceProgress> resources,
    List<TargetProgressIssue> targetIssues,
    List<ResourceListProgressIssue> issues
) {
    public ResourceListProgress {
        if (listId == null || resources == null || targetIssues == null || issues == null) {
            throw new InvalidDomainValueException(
                "Resource list progress values must not be null"
            );
        }
        resources = List.copyOf(resources);
        targetIssues = List.copyOf(targetIssues);
        issues = List.copyOf(issues);
    }
}
