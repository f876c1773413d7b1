/*
 * Turns requested list destinations into concrete list ids for commands that change a player's
 * lists, without throwing for missing lists. freeze pins a ListDestination to a
 * FrozenListDestination, validate checks a frozen one against the state, and resolveForMutation
 * runs freeze, then validate, then picks the id. Each step returns a sealed result whose NotFound
 * carries the missing id. A null state or destination throws InvalidDomainValueException.
 */
package dev.resourcelist.application.destination;

import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceListId;

public final class ListDestinationResolver {

    /**
     * Only Explicit is checked for existence here; an Active destination is frozen to whatever id
     * it finds without that check.
     */
    public FreezeResult freeze(PlayerResourceListState state, ListDestination destination) {
        requireState(state);
        if (destination == null) {
            throw new InvalidDomainValueException("List destination must not be null");
        }

        return switch (destination) {
            case ListDestination.Active ignored -> {
                // Active falls back to the default list id when no list is active. If neither id
                // is set, it becomes Default, which can still be resolved later.
                ResourceListId current = state.activeListId()
                        .or(state::defaultListId)
                        .orElse(null);
                yield current == null
                        ? new FreezeResult.Frozen(FrozenListDestination.defaultList())
                        : new FreezeResult.Frozen(FrozenListDestination.explicit(current));
            }
            case ListDestination.Default ignored -> new FreezeResult.Frozen(FrozenListDestination.defaultList());
            // Example: Explicit(X) with no list X in state gives NotFound(X), so nothing
            // downstream sees X.
            case ListDestination.Explicit explicit -> state.findList(explicit.listId()).isPresent()
                    ? new FreezeResult.Frozen(FrozenListDestination.explicit(explicit.listId()))
                    : new FreezeResult.NotFound(explicit.listId());
        };
    }

    /**
     * Default is always Valid because resolveForMutation gets or creates the default list instead
     * of requiring that it already exist.
     */
    public ValidationResult validate(PlayerResourceListState state, FrozenListDestination destination) {
        requireState(state);
        if (destination == null) {
            throw new InvalidDomainValueException("Frozen list destination must not be null");
        }

        return switch (destination) {
            case FrozenListDestination.Default ignored -> new ValidationResult.Valid();
            case FrozenListDestination.Explicit explicit -> state.findList(explicit.listId()).isPresent()
                    ? new ValidationResult.Valid()
                    : new ValidationResult.NotFound(explicit.listId());
        };
    }

    /**
     * Freezing first means an Active destination is pinned to a concrete id. That id is then
     * checked by validate in the frozen overload. Example: active id A whose list is gone freezes
     * to Explicit(A), then resolves to NotFound(A).
     */
    public ResolutionResult resolveForMutation(PlayerResourceListState state, ListDestination destination) {
        FreezeResult frozen = freeze(state, destination);
        return switch (frozen) {
            case FreezeResult.Frozen result -> resolveForMutation(state, result.destination());
            case FreezeResult.NotFound result -> new ResolutionResult.NotFound(result.listId());
        };
    }

    public ResolutionResult resolveForMutation(PlayerResourceListState state, FrozenListDestination destination) {
        ValidationResult validation = validate(state, destination);
        // Return before the switch so a missing explicit id never reaches the Resolved
        // constructor.
        if (validation instanceof ValidationResult.NotFound notFound) {
            return new ResolutionResult.NotFound(notFound.listId());
        }

        ResourceListId resolved = switch (destination) {
            // The default list is looked up through state only at this point, so freeze and
            // validate never touch it.
            case FrozenListDestination.Default ignored -> state.getOrCreateDefaultList().id();
            case FrozenListDestination.Explicit explicit -> explicit.listId();
        };
        return new ResolutionResult.Resolved(resolved);
    }

    private static void requireState(PlayerResourceListState state) {
        if (state == null) {
            throw new InvalidDomainValueException("Player resource list state must not be null");
        }
    }

    /**
     * Each result type's records reject null fields, so callers can read ids from any variant
     * without a null check.
     */
    public sealed interface FreezeResult permits FreezeResult.Frozen, FreezeResult.NotFound {
        record Frozen(FrozenListDestination destination) implements FreezeResult {
            public Frozen {
                if (destination == null) {
                    throw new InvalidDomainValueException("Frozen destination must not be null");
                }
            }
        }

        record NotFound(ResourceListId listId) implements FreezeResult {
            public NotFound {
                if (listId == null) {
                    throw new InvalidDomainValueException("Missing destination id must not be null");
                }
            }
        }
    }

    public sealed interface ValidationResult permits ValidationResult.Valid, ValidationResult.NotFound {
        record Valid() implements ValidationResult {
        }

        record NotFound(ResourceListId listId) implements ValidationResult {
            public NotFound {
                if (listId == null) {
                    throw new InvalidDomainValueException("Missing destination id must not be null");
                }
            }
        }
    }

    public sealed interface ResolutionResult permits ResolutionResult.Resolved, ResolutionResult.NotFound {
        record Resolved(ResourceListId listId) implements ResolutionResult {
            public Resolved {
                if (listId == null) {
                    throw new InvalidDomainValueException("Resolved destination id must not be null");
                }
            }
        }

        record NotFound(ResourceListId listId) implements ResolutionResult {
            public NotFound {
                if (listId == null) {
                    throw new InvalidDomainValueException("Missing destination id must not be null");
                }
            }
        }
    }
}
