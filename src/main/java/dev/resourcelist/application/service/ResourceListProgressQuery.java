/*
 * Builds the progress view for one resource list. calculate prices each target through
 * RecipeCostResolver and turns every priced requirement and every manual entry into a
 * contribution. It consolidates them, captures an inventory snapshot for the resulting demands,
 * and passes both to InventoryAllocationService. Each demand gets Known availability from its
 * allocation, or Unknown when the snapshot reported a matcher failure for it. Unpriceable targets
 * and overflowed groups appear as issues beside the resources.
 */
package dev.resourcelist.application.service;

import dev.resourcelist.application.port.InventoryCompatibilityProvider;
import dev.resourcelist.application.port.RecipeCostResolver;
import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.IngredientRequirement;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.application.resource.AllocationResult;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot;
import dev.resourcelist.application.resource.ResourceAvailability;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceDemandSource;
import dev.resourcelist.application.resource.ResourceListProgress;
import dev.resourcelist.application.resource.ResourceProgress;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.application.resource.TargetProgressIssue;
import dev.resourcelist.domain.exception.ResourceListNotFoundException;
import dev.resourcelist.domain.model.ManualResourceEntry;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.domain.model.TargetEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Computes derived progress independently for every resource list without mutating persisted state.
 */
public final class ResourceListProgressQuery {
    private final RecipeCostResolver recipeCostResolver;
    private final InventoryCompatibilityProvider compatibilityProvider;
    private final ResourceDemandConsolidator demandConsolidator;
    private final InventoryAllocationService allocationService;

    public ResourceListProgressQuery(
            RecipeCostResolver recipeCostResolver,
            InventoryCompatibilityProvider compatibilityProvider
    ) {
        // The public constructor creates default collaborators; the package-private one lets them
        // be supplied.
        this(recipeCostResolver, compatibilityProvider, new ResourceDemandConsolidator(), new InventoryAllocationService());
    }

    ResourceListProgressQuery(
            RecipeCostResolver recipeCostResolver,
            InventoryCompatibilityProvider compatibilityProvider,
            ResourceDemandConsolidator demandConsolidator,
            InventoryAllocationService allocationService
    ) {
        this.recipeCostResolver = Objects.requireNonNull(recipeCostResolver, "recipeCostResolver");
        this.compatibilityProvider = Objects.requireNonNull(compatibilityProvider, "compatibilityProvider");
        this.demandConsolidator = Objects.requireNonNull(demandConsolidator, "demandConsolidator");
        this.allocationService = Objects.requireNonNull(allocationService, "allocationService");
    }

    /**
     * Calculates progress for one list without mutating player state or resolving another list.
     */
    public ResourceListProgress calculate(PlayerResourceListState state, ResourceListId listId) {
        Objects.requireNonNull(state, "state");
        Objects.requireNonNull(listId, "listId");
        ResourceList list = state.findList(listId)
                .orElseThrow(() -> new ResourceListNotFoundException(listId));

        List<ResourceDemandConsolidator.Contribution> contributions = new ArrayList<>();
        List<TargetProgressIssue> targetIssues = new ArrayList<>();
        // A target whose cost cannot be resolved contributes no requirements; it is reported once
        // as a target issue, and its ingredients are absent from the resources.
        for (TargetEntry target : list.targets()) {
            RecipeCostResolution resolution = recipeCostResolver.resolve(
                    target.recipe(),
                    target.item(),
                    target.quantity()
            );
            if (resolution instanceof RecipeCostResolution.Failure failure) {
                targetIssues.add(new TargetProgressIssue(
                        target.id(),
                        target.recipe(),
                        failure.reason(),
                        failure.issues()
                ));
                continue;
            }
            RecipeCostResolution.Success success = (RecipeCostResolution.Success) resolution;
            for (IngredientRequirement requirement : success.cost().requirements()) {
                ResourceDemandSource.TargetRequirement source = new ResourceDemandSource.TargetRequirement(
                        target.id(),
                        target.recipe(),
                        requirement.id(),
                        requirement.sourceOccurrences(),
                        requirement.requiredQuantity()
                );
                // Each requirement carries only the cost warnings tied to it; see issuesFor.
                contributions.add(new ResourceDemandConsolidator.Contribution(
                        requirement.descriptor(),
                        source,
                        issuesFor(requirement, success.issues())
                ));
            }
        }
        // Manual entries become exact-item contributions with no issues, so they merge with any
        // target requirement for the same exact item, and their quantities add.
        for (ManualResourceEntry manual : list.manualResources()) {
            contributions.add(new ResourceDemandConsolidator.Contribution(
                    new IngredientDescriptor.ExactItem(manual.item()),
                    new ResourceDemandSource.ManualResource(manual.id(), manual.requiredQuantity()),
                    List.of()
            ));
        }

        ResourceDemandConsolidator.Result consolidated = demandConsolidator.consolidate(contributions);
        // The snapshot covers only the consolidated demands, so overflowed groups are never
        // matched or allocated.
        InventoryCompatibilitySnapshot compatibility = compatibilityProvider.capture(consolidated.demands());
        AllocationResult allocation = allocationService.allocate(consolidated.demands(), compatibility);
        // Failures are indexed by demand id; if one id appears twice, the later failure wins.
        Map<DemandId, InventoryCompatibilitySnapshot.MatcherFailure> failures = new HashMap<>();
        for (InventoryCompatibilitySnapshot.MatcherFailure failure : compatibility.matcherFailures()) {
            failures.put(failure.demandId(), failure);
        }
        Map<DemandId, AllocationResult.DemandAllocation> allocations = new HashMap<>();
        for (AllocationResult.DemandAllocation demandAllocation : allocation.allocations()) {
            allocations.put(demandAllocation.demandId(), demandAllocation);
        }
        List<ResourceProgress> resources = new ArrayList<>();
        // Resources follow the consolidator's first-seen demand order.
        for (ResourceDemand demand : consolidated.demands()) {
            InventoryCompatibilitySnapshot.MatcherFailure matcherFailure = failures.get(demand.id());
            // The allocation service skips demands with a matcher failure, so they are reported as
            // Unknown before any allocation lookup.
            if (matcherFailure != null) {
                resources.add(new ResourceProgress(
                        demand,
                        new ResourceAvailability.Unknown(matcherFailure.issue()),
                        List.of()
                ));
                continue;
            }
            AllocationResult.DemandAllocation demandAllocation = allocations.get(demand.id());
            // allocate returns one entry for each demand it did not skip, so a missing entry means
            // the snapshot and the allocation disagree.
            if (demandAllocation == null) {
                throw new IllegalStateException("Missing allocation for demand " + demand.id());
            }
            resources.add(new ResourceProgress(
                    demand,
                    new ResourceAvailability.Known(
                            demandAllocation.rawAvailableQuantity(),
                            demandAllocation.allocatedQuantity()
                    ),
                    List.of()
            ));
        }
        return new ResourceListProgress(list.id(), resources, targetIssues, consolidated.issues());
    }

    /**
     * Keeps cost issues that name no source occurrence, which apply to every requirement, and
     * those that share at least one occurrence with this requirement. Each kept issue becomes a
     * cost warning, and duplicates are removed. For a requirement with occurrences [a, b], an
     * issue on [a] is kept and one on [c] is dropped.
     */
    private static List<ResourceProgressIssue> issuesFor(
            IngredientRequirement requirement,
            List<RecipeCostIssue> issues
    ) {
        return issues.stream()
                .filter(issue -> issue.sourceOccurrences().isEmpty()
                        || issue.sourceOccurrences().stream().anyMatch(requirement.sourceOccurrences()::contains))
                .map(issue -> ResourceProgressIssue.costWarning(issue.reason()))
                .distinct()
                .toList();
    }
}
