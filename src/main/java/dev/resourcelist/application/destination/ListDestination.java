/*
 * The destination a caller asks for before resolution: the player's active list, the default list,
 * or a given list id. ListDestinationResolver turns it into a FrozenListDestination. Explicit
 * refuses a null id, so switches over this type can read the id without a null check.
 */
package dev.resourcelist.application.destination;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.ResourceListId;

public sealed interface ListDestination
        permits ListDestination.Active, ListDestination.Default, ListDestination.Explicit {

    static ListDestination active() {
        return new Active();
    }

    static ListDestination defaultList() {
        return new Default();
    }

    static ListDestination explicit(ResourceListId listId) {
        return new Explicit(listId);
    }

    /**
     * Carries no id; freezing reads the active list id from player state, falling back to the
     * default list id.
     */
    record Active() implements ListDestination {
    }

    record Default() implements ListDestination {
    }

    record Explicit(ResourceListId listId) implements ListDestination {
        public Explicit {
            if (listId == null) {
                throw new InvalidDomainValueException("Explicit list destination id must not be null");
            }
        }
    }
}
