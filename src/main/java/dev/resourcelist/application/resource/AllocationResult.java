/*
 * Holds the outcome of distributing stock across demands: one entry per demand with the raw
 * quantity available to it and the part allocated, plus the overall total. Both constructors
 * validate eagerly. Any instance therefore has non-negative quantities, each allocation within its
 * raw amount, and a total equal to the per-demand sum.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;

import java.util.Comparator;
import java.util.List;

public record AllocationResult(
    List<DemandAllocation> allocations,
    long totalAllocated
) {
    public AllocationResult {
        if (allocations == null || totalAllocated < 0) {
            throw new InvalidQuantityException("Allocation result values are invalid");
        }
        // Sorting by the demand id string gives a fixed order whatever the input order was, and
        // Stream.toList makes the stored list unmodifiable.
        allocations = allocations.stream()
            .sorted(Comparator.comparing(allocation -> allocation.demandId().value()))
            .toList();
        long sum = 0;
        try {
            for (DemandAllocation allocation : allocations) {
                // addExact raises an exception instead of silently wrapping a long. Two
                // allocations near Long.MAX_VALUE are therefore rejected rather than summing to a
                // negative total.
                sum = Math.addExact(sum, allocation.allocatedQuantity());
            }
        } catch (ArithmeticException exception) {
            throw new InvalidQuantityException("Total allocation overflow", exception);
        }
        // Example: allocations of 3 and 4 require totalAllocated 7; passing 8 fails here.
        if (sum != totalAllocated) {
            throw new InvalidDomainValueException(
                "Total allocated must equal the sum of demand allocations"
            );
        }
    }

    public record DemandAllocation(
        DemandId demandId,
        long rawAvailableQuantity,
        long allocatedQuantity
    ) {
        public DemandAllocation {
            if (demandId == null || rawAvailableQuantity < 0 || allocatedQuantity < 0) {
                throw new InvalidQuantityException("Demand allocation values are invalid");
            }
            if (allocatedQuantity > rawAvailableQuantity) {
                throw new InvalidDomainValueException(
                    "Allocated quantity must not exceed raw available quantity"
                );
            }
        }
    }
}
