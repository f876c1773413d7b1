/*
 * Models a demand's availability as one of two cases: either exact raw and allocated quantities
 * are known, or they are unknown and an issue explains why. Because the interface is sealed with
 * two records, callers can switch exhaustively over both cases.
 */
package dev.resourcelist.application.resource;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;

public sealed interface ResourceAvailability
    permits ResourceAvailability.Known, ResourceAvailability.Unknown {

    record Known(
        long rawAvailableQuantity,
        long allocatedAvailableQuantity
    ) implements ResourceAvailability {
        public Known {
            if (rawAvailableQuantity < 0 || allocatedAvailableQuantity < 0) {
                throw new InvalidQuantityException("Available quantities must not be negative");
            }
            // Example: raw 5 with allocated 6 is rejected, while raw 5 with allocated 5 is
            // accepted.
            if (allocatedAvailableQuantity > rawAvailableQuantity) {
                throw new InvalidDomainValueException(
                    "Allocated quantity must not exceed raw available quantity"
                );
            }
        }
    }

    record Unknown(
        ResourceProgressIssue issue
    ) implements ResourceAvailability {
        public Unknown {
            // Any reason except COST_WARNING is accepted as the cause of unknown availability.
            if (issue == null
                || issue.reason() == ResourceProgressIssue.Reason.COST_WARNING) {
                throw new InvalidDomainValueException(
                    "Unknown availability requires a matcher-related issue"
                );
            }
        }
    }
}
