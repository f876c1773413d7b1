/*
 * Finishes adding a target after a recipe has been picked from several candidates. It rechecks the
 * frozen destination, confirms that the chosen recipe is still among the candidates the catalog
 * returns for the target, then adds the entry and saves the player's state. The state is loaded
 * once, and that same instance is validated, resolved, mutated and saved. Missing destinations and
 * stale selections come back as Result variants with nothing saved, while null arguments or a
 * non-positive quantity throw before any load.
 */
package dev.resourcelist.application.target;

import dev.resourcelist.application.destination.FrozenListDestination;
import dev.resourcelist.application.destination.ListDestinationResolver;
import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.application.port.RecipeCatalog;
import dev.resourcelist.application.recipe.RecipeCandidate;
import dev.resourcelist.application.recipe.RecipeLookupResult;
import dev.resourcelist.application.view.TargetEntryView;
import dev.resourcelist.domain.exception.InvalidDomainValueException;
import dev.resourcelist.domain.exception.InvalidQuantityException;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.domain.model.TargetEntry;

import java.util.Objects;
import java.util.UUID;

public final class ConfirmRecipeSelectionUseCase {
    private final PlayerResourceListRepository repository;
    private final RecipeCatalog recipeCatalog;
    private final ListDestinationResolver destinationResolver;

    public ConfirmRecipeSelectionUseCase(
            PlayerResourceListRepository repository,
            RecipeCatalog recipeCatalog,
            ListDestinationResolver destinationResolver
    ) {
        this.repository = Objects.requireNonNull(repository, "repository");
        this.recipeCatalog = Objects.requireNonNull(recipeCatalog, "recipeCatalog");
        this.destinationResolver = Objects.requireNonNull(
                destinationResolver,
                "destinationResolver"
        );
    }

    public Result execute(
            UUID playerId,
            FrozenListDestination destination,
            ItemRef target,
            long quantity,
            RecipeRef selectedRecipe
    ) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(destination, "destination");
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(selectedRecipe, "selectedRecipe");
        requirePositive(quantity);

        PlayerResourceListState state = repository.load(playerId);
        // Validation runs before the catalog lookup, so a list that has disappeared is reported as
        // DestinationNotFound rather than as a stale recipe.
        ListDestinationResolver.ValidationResult validation =
                destinationResolver.validate(state, destination);
        if (validation instanceof ListDestinationResolver.ValidationResult.NotFound notFound) {
            return new Result.DestinationNotFound(notFound.listId());
        }

        // Reject a selection that the catalog no longer offers for this target.
        RecipeLookupResult currentLookup = recipeCatalog.findRecipesProducing(target);
        // Matching uses RecipeRef.equals against whatever candidates the current lookup returns,
        // whatever its variant. For example, if R2 was chosen but the catalog now lists only R1,
        // the result is RecipeNoLongerValid. An empty candidate list always fails this check.
        boolean selectedRecipeIsCurrent = currentLookup.candidates().stream()
                .anyMatch(candidate -> candidate.recipe().equals(selectedRecipe));
        if (!selectedRecipeIsCurrent) {
            return new Result.RecipeNoLongerValid(target, selectedRecipe);
        }

        // Resolution can still return NotFound after validate passed; it is reported the same way,
        // and nothing is added or saved.
        ListDestinationResolver.ResolutionResult resolution =
                destinationResolver.resolveForMutation(state, destination);
        if (resolution instanceof ListDestinationResolver.ResolutionResult.NotFound notFound) {
            return new Result.DestinationNotFound(notFound.listId());
        }

        ResourceListId listId = ((ListDestinationResolver.ResolutionResult.Resolved) resolution).listId();
        // The RecipeRef passed in is stored, not the matching candidate object from the lookup.
        TargetEntry entry = state.addTarget(listId, target, selectedRecipe, quantity);
        repository.save(playerId, state);
        return new Result.Added(listId, TargetEntryView.from(entry));
    }

    /**
     * Zero and negative quantities are rejected, so 1 is the smallest accepted value.
     */
    private static void requirePositive(long quantity) {
        if (quantity <= 0) {
            throw new InvalidQuantityException("Quantity must be greater than zero: " + quantity);
        }
    }

    /**
     * There are only three outcomes. A lookup that yields no candidate equal to the selection,
     * whatever the reason, ends as RecipeNoLongerValid.
     */
    public sealed interface Result permits
            Result.Added,
            Result.RecipeNoLongerValid,
            Result.DestinationNotFound {

        record Added(ResourceListId listId, TargetEntryView entry) implements Result {
            public Added {
                if (listId == null || entry == null) {
                    throw new InvalidDomainValueException(
                            "Confirmed target result values must not be null"
                    );
                }
            }
        }

        record RecipeNoLongerValid(ItemRef target, RecipeRef selectedRecipe) implements Result {
            public RecipeNoLongerValid {
                if (target == null || selectedRecipe == null) {
                    throw new InvalidDomainValueException(
                            "Invalid recipe selection result values must not be null"
                    );
                }
            }
        }

        record DestinationNotFound(ResourceListId listId) implements Result {
            public DestinationNotFound {
                if (listId == null) {
                    throw new InvalidDomainValueException("Missing destination id must not be null");
                }
            }
        }
    }
}
