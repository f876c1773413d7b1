/*
 * Defines the data records that carry resource lists over the network: a player's lists with their
 * target and manual entries, recipe choices, and per-list progress built from demands,
 * availability and issues. Compact constructors pass every Optional, OptionalLong and List
 * component through required or copy, so an absent value must arrive as an empty Optional rather
 * than null, and each list is kept as an unmodifiable copy. A null component fails construction
 * with an IllegalArgumentException that names it.
 */
package dev.resourcelist.infrastructure.network.dto;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;

public final class WireModels {
    private WireModels() {}

    public enum DestinationKind { ACTIVE, DEFAULT, EXPLICIT }
    /**
     * explicitListId may be Optional.empty() but never null; a null fails in the compact
     * constructor with "explicitListId must not be null".
     */
    public record ListDestinationData(DestinationKind kind, Optional<UUID> explicitListId) {
        public ListDestinationData { explicitListId = required(explicitListId, "explicitListId"); }
    }

    /**
     * Unlike DestinationKind this has no ACTIVE constant, so a frozen destination can only be
     * DEFAULT or EXPLICIT.
     */
    public enum FrozenDestinationKind { DEFAULT, EXPLICIT }
    public record FrozenListDestinationData(FrozenDestinationKind kind, Optional<UUID> explicitListId) {
        public FrozenListDestinationData { explicitListId = required(explicitListId, "explicitListId"); }
    }

    /**
     * outputCount uses OptionalLong.empty() when there is no count; null is rejected.
     */
    public record RecipeCandidateData(String recipeId, String outputItemId, OptionalLong outputCount) {
        public RecipeCandidateData { outputCount = required(outputCount, "outputCount"); }
    }

    /**
     * Its target item, quantity and frozen destination match the components that ConfirmRecipe in
     * C2SPayloads sends back together with one chosen recipe id.
     */
    public record RecipeSelectionData(String targetItemId, long quantity, FrozenListDestinationData destination, List<RecipeCandidateData> candidates) {
        public RecipeSelectionData { candidates = copy(candidates); }
    }

    public record TargetEntryData(UUID entryId, String itemId, String recipeId, long quantity) {}
    public record ManualResourceEntryData(UUID entryId, String itemId, long quantity) {}

    public record ResourceListData(UUID listId, Optional<String> customName, boolean isDefault, boolean isActive, List<TargetEntryData> targets, List<ManualResourceEntryData> manualResources) {
        /**
         * Checks run top to bottom, so when several components are null the error names customName
         * first.
         */
        public ResourceListData {
            customName = required(customName, "customName");
            targets = copy(targets);
            manualResources = copy(manualResources);
        }
    }

    /**
     * Either list id may be empty independently; both Optionals and the lists must be non-null.
     */
    public record PlayerResourceListsData(Optional<UUID> defaultListId, Optional<UUID> activeListId, List<ResourceListData> lists) {
        public PlayerResourceListsData {
            defaultListId = required(defaultListId, "defaultListId");
            activeListId = required(activeListId, "activeListId");
            lists = copy(lists);
        }
    }

    public enum IngredientKind { EXACT_ITEM, TAG, ALTERNATIVES, OPAQUE_CUSTOM }
    public record IngredientDescriptorData(IngredientKind kind, Optional<String> tagId, List<String> itemIds) {
        public IngredientDescriptorData {
            tagId = required(tagId, "tagId");
            itemIds = copy(itemIds);
        }
    }

    public enum DemandSourceKind { TARGET_REQUIREMENT, MANUAL_RESOURCE }
    /**
     * copy also rejects a null Integer inside sourceOccurrences, because List.copyOf throws
     * NullPointerException on null elements.
     */
    public record DemandSourceData(DemandSourceKind kind, UUID entryId, Optional<String> recipeId, Optional<String> requirementId, List<Integer> sourceOccurrences, long contributedQuantity) {
        public DemandSourceData {
            recipeId = required(recipeId, "recipeId");
            requirementId = required(requirementId, "requirementId");
            sourceOccurrences = copy(sourceOccurrences);
        }
    }

    public record ResourceIssueData(String reason, Optional<String> costIssueReason) {
        public ResourceIssueData { costIssueReason = required(costIssueReason, "costIssueReason"); }
    }

    public record DemandData(String demandId, IngredientDescriptorData descriptor, long requiredQuantity, List<DemandSourceData> sources, List<ResourceIssueData> issues) {
        public DemandData {
            sources = copy(sources);
            issues = copy(issues);
        }
    }

    public enum AvailabilityKind { KNOWN, UNKNOWN }
    /**
     * All three optional components must be non-null whatever the kind; an unused one is passed as
     * empty.
     */
    public record AvailabilityData(AvailabilityKind kind, OptionalLong rawAvailable, OptionalLong allocatedAvailable, Optional<ResourceIssueData> unknownIssue) {
        public AvailabilityData {
            rawAvailable = required(rawAvailable, "rawAvailable");
            allocatedAvailable = required(allocatedAvailable, "allocatedAvailable");
            unknownIssue = required(unknownIssue, "unknownIssue");
        }
    }

    public record ResourceProgressData(DemandData demand, AvailabilityData availability, List<ResourceIssueData> issues) {
        public ResourceProgressData { issues = copy(issues); }
    }

    public record RecipeCostIssueData(String reason, List<Integer> sourceOccurrences) {
        public RecipeCostIssueData { sourceOccurrences = copy(sourceOccurrences); }
    }

    public record TargetProgressIssueData(UUID targetEntryId, String recipeId, String reason, List<RecipeCostIssueData> details) {
        public TargetProgressIssueData { details = copy(details); }
    }

    public record ResourceListProgressIssueData(String reason, IngredientDescriptorData descriptor, List<DemandSourceData> sources) {
        public ResourceListProgressIssueData { sources = copy(sources); }
    }

    public record ResourceListProgressData(UUID listId, List<ResourceProgressData> resources, List<TargetProgressIssueData> targetIssues, List<ResourceListProgressIssueData> issues) {
        public ResourceListProgressData {
            resources = copy(resources);
            targetIssues = copy(targetIssues);
            issues = copy(issues);
        }
    }

    /**
     * required runs first, so a null list gives IllegalArgumentException "list must not be null"
     * rather than List.copyOf's NullPointerException; a null element still throws
     * NullPointerException. The result is unmodifiable, so later changes to a caller's mutable
     * list do not reach the record.
     */
    private static <T> List<T> copy(List<T> values) {
        return List.copyOf(required(values, "list"));
    }

    /**
     * Returns the value unchanged so it can sit inline in a compact-constructor assignment; for
     * name "tagId" a null gives "tagId must not be null".
     */
    private static <T> T required(T value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
        return value;
    }
}
