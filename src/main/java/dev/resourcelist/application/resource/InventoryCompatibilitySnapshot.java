/*
 * Captures inventory as buckets of stock, each listing which demands may draw from it, together
 * with the demands whose matching failed. The constructors sort buckets by id, failures by demand
 * id, and each bucket's demand list, so the stored lists have a fixed order and are unmodifiable.
 * They also reject nulls, non-positive bucket quantities, and failures that carry only a cost
 * warning.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;

import java.util.Comparator;
import java.util.List;

public record InventoryCompatibilitySnapshot(
    List<Bucket> buckets,
    List<MatcherFailure> matcherFailures
) {
    public InventoryCompatibilitySnapshot {
        if (buckets == null || matcherFailures == null) {
            throw new InvalidDomainValueException("Compatibility snapshot values must not be null");
        }
        buckets = buckets.stream()
            .sorted(Comparator.comparing(Bucket::id))
            .toList();
        matcherFailures = matcherFailures.stream()
            .sorted(Comparator.comparing(failure -> failure.demandId().value()))
            .toList();
    }

    public record Bucket(
        String id,
        long quantity,
        List<DemandId> compatibleDemands
    ) {
        public Bucket {
            if (id == null || id.isBlank() || compatibleDemands == null) {
                throw new InvalidDomainValueException("Inventory bucket values are incomplete");
            }
            if (quantity <= 0) {
                throw new InvalidQuantityException(
                    "Inventory bucket quantity must be positive: " + quantity
                );
            }
            // Duplicate demand ids are dropped and the rest sorted by DemandId's string order, so
            // [b, a, b] becomes [a, b].
            compatibleDemands = compatibleDemands.stream()
                .distinct()
                .sorted()
                .toList();
        }
    }

    public record MatcherFailure(
        DemandId demandId,
        ResourceProgressIssue issue
    ) {
        public MatcherFailure {
            if (demandId == null || issue == null) {
                throw new InvalidDomainValueException("Matcher failure values must not be null");
            }
            // Only COST_WARNING is refused as a failure reason; every other reason is accepted,
            // matching the rule in ResourceAvailability.Unknown.
            if (issue.reason() == ResourceProgressIssue.Reason.COST_WARNING) {
                throw new InvalidDomainValueException("Matcher failure requires availability issue");
            }
        }
    }
}
