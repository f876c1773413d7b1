/*
 * Merges demand contributions that ask for the same resource into one ResourceDemand, grouping by
 * what is requested rather than by who requests it. consolidate maps each contribution to a
 * SemanticKey and feeds it into that key's Accumulator. Each group then becomes a demand or, when
 * its summed quantity overflows, a DEMAND_QUANTITY_OVERFLOW list issue. Demand ids are built from
 * the key, so one resource gets the same id across calls.
 */
package dev.resourcelist.application.service;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceDemandSource;
import dev.resourcelist.application.resource.ResourceListProgressIssue;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.domain.exception.InvalidDomainValueException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups target and manual demand contributions by resource meaning, not graph-local IDs.
 */
public final class ResourceDemandConsolidator {
    /**
     * Consolidates contributions into deterministic resource demands and list-level issues.
     */
    public Result consolidate(List<Contribution> contributions) {
        if (contributions == null) {
            throw new InvalidDomainValueException("Demand contributions must not be null");
        }
        // LinkedHashMap keeps groups in the order their first contribution arrived, and that order
        // carries into the result's demands and issues.
        Map<SemanticKey, Accumulator> groups = new LinkedHashMap<>();
        for (Contribution contribution : contributions) {
            if (contribution == null) {
                throw new InvalidDomainValueException("Demand contribution must not be null");
            }
            SemanticKey key = semanticKey(contribution);
            // The first contribution of a group fixes its id and descriptor; later ones add only
            // sources, issues and quantity.
            Accumulator accumulator = groups.computeIfAbsent(
                    key,
                    ignored -> new Accumulator(demandId(contribution, key), contribution.descriptor())
            );
            accumulator.add(contribution);
        }

        List<ResourceDemand> demands = new ArrayList<>();
        List<ResourceListProgressIssue> issues = new ArrayList<>();
        for (Accumulator accumulator : groups.values()) {
            // An overflowed group produces no demand, so it is never matched or allocated; its
            // sources travel on the issue instead.
            if (accumulator.overflowed()) {
                issues.add(new ResourceListProgressIssue(
                        ResourceListProgressIssue.Reason.DEMAND_QUANTITY_OVERFLOW,
                        accumulator.descriptor(),
                        accumulator.sources()
                ));
                continue;
            }
            demands.add(new ResourceDemand(
                    accumulator.id(),
                    accumulator.descriptor(),
                    accumulator.requiredQuantity(),
                    accumulator.sources(),
                    accumulator.issues()
            ));
        }
        return new Result(demands, issues);
    }

    private static SemanticKey semanticKey(Contribution contribution) {
        IngredientDescriptor descriptor = contribution.descriptor();
        // Exact items, tags and alternatives use different kinds, so an exact item and a one-item
        // alternatives naming it form separate groups.
        return switch (descriptor) {
            case IngredientDescriptor.ExactItem exact -> new SemanticKey("exact", exact.item().value());
            case IngredientDescriptor.Tag tag -> new SemanticKey("tag", tag.tag().value());
            // Alternatives hold their items sorted, so the same alternatives listed in a different
            // order form one group.
            case IngredientDescriptor.Alternatives alternatives -> new SemanticKey(
                    "alternatives",
                    String.join("|", alternatives.items().stream().map(item -> item.value()).toList())
            );
            // Opaque custom descriptors are keyed by their source, so they merge only with
            // contributions from the same target entry and requirement id.
            case IngredientDescriptor.OpaqueCustom ignored -> new SemanticKey(
                    "opaque",
                    opaqueSourceIdentity(contribution.source())
            );
        };
    }

    /**
     * Any source that is not a target requirement is cast to a manual resource.
     */
    private static String opaqueSourceIdentity(ResourceDemandSource source) {
        if (source instanceof ResourceDemandSource.TargetRequirement target) {
            return target.targetEntryId() + ":" + target.requirementId();
        }
        return "manual:" + ((ResourceDemandSource.ManualResource) source).manualEntryId();
    }

    /**
     * The id is the kind and value joined by a colon, so equal keys always give equal ids.
     */
    private static DemandId demandId(Contribution contribution, SemanticKey key) {
        return new DemandId(key.kind() + ":" + key.value());
    }

    /**
     * One priced target requirement, or one manual resource expressed as an exact item requirement.
     */
    public record Contribution(
            IngredientDescriptor descriptor,
            ResourceDemandSource source,
            List<ResourceProgressIssue> issues
    ) {
        public Contribution {
            if (descriptor == null || source == null || issues == null) {
                throw new InvalidDomainValueException("Demand contribution values must not be null");
            }
            // Drops repeated issues and keeps the first occurrence of each, in order.
            issues = issues.stream().distinct().toList();
        }
    }

    /**
     * Consolidated demands and unrecoverable demand-level list issues.
     */
    public record Result(
            List<ResourceDemand> demands,
            List<ResourceListProgressIssue> issues
    ) {
        public Result {
            // List.copyOf makes both lists unmodifiable and throws on a null list or element.
            demands = List.copyOf(demands);
            issues = List.copyOf(issues);
        }
    }

    private record SemanticKey(String kind, String value) {
    }

    /**
     * The running group for one key. After an addition overflows, the sum stops changing, but
     * sources and issues keep collecting so the overflow issue names every contributor.
     */
    private static final class Accumulator {
        private final DemandId id;
        private final IngredientDescriptor descriptor;
        private final List<ResourceDemandSource> sources = new ArrayList<>();
        private final List<ResourceProgressIssue> issues = new ArrayList<>();
        private long requiredQuantity;
        private boolean overflowed;

        private Accumulator(DemandId id, IngredientDescriptor descriptor) {
            this.id = id;
            this.descriptor = descriptor;
        }

        private void add(Contribution contribution) {
            sources.add(contribution.source());
            issues.addAll(contribution.issues());
            if (!overflowed) {
                try {
                    requiredQuantity = Math.addExact(requiredQuantity, contribution.source().contributedQuantity());
                } catch (ArithmeticException exception) {
                    overflowed = true;
                }
            }
        }

        private DemandId id() {
            return id;
        }

        private IngredientDescriptor descriptor() {
            return descriptor;
        }

        private List<ResourceDemandSource> sources() {
            return List.copyOf(sources);
        }

        /**
         * Different contributions may carry the same issue, so duplicates are removed when read,
         * keeping first occurrence.
         */
        private List<ResourceProgressIssue> issues() {
            return issues.stream().distinct().toList();
        }

        private long requiredQuantity() {
            return requiredQuantity;
        }

        private boolean overflowed() {
            return overflowed;
        }
    }
}
