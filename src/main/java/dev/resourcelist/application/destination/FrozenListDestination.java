/*
 * A destination already fixed to a target: either the player's default list or one concrete list
 * id. There is no active-list case, so validating and mutating against it never depends on which
 * list is active. Explicit rejects a null id when it is built.
 */
package dev.resourcelist.application.destination;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ResourceListId;

public sealed interface FrozenListDestination
        permits FrozenListDestination.Default, FrozenListDestination.Explicit {

    static FrozenListDestination defaultList() {
        return new Default();
    }

    static FrozenListDestination explicit(ResourceListId listId) {
        return new Explicit(listId);
    }

    record Default() implements FrozenListDestination {
    }

    record Explicit(ResourceListId listId) implements FrozenListDestination {
        public Explicit {
            if (listId == null) {
                throw new InvalidDomainValueException("Frozen explicit list id must not be null");
            }
        }
    }
}
