/*
 * Adds a target item to a player's resource list only when the recipe catalog returns exactly one
 * recipe producing it; every other outcome comes back as a Result variant, and bad arguments
 * throw. execute loads the player's state and freezes the requested destination before it queries
 * the catalog. Only the single-recipe branch resolves that frozen destination for mutation, adds
 * the entry to the loaded state and saves the whole state through the repository. When several
 * recipes match, nothing is saved and the result carries the target, quantity, frozen destination
 * and candidates, which are the inputs ConfirmRecipeSelectionUseCase.execute takes.
 */
package dev.resourcelist.application.target;

import dev.resourcelist.application.destination.FrozenListDestination;
import dev.resourcelist.application.destination.ListDestination;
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
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.domain.model.TargetEntry;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class AddTargetUseCase {
    private final PlayerResourceListRepository repository;
    private final RecipeCatalog recipeCatalog;
    private final ListDestinationResolver destinationResolver;

    public AddTargetUseCase(
            PlayerResourceListRepository repository,
            RecipeCatalog recipeCatalog,
            ListDestinationResolver destinationResolver
    ) {
        this.repository = Objects.requireNonNull(repository, "repository");
        this.recipeCatalog = Objects.requireNonNull(recipeCatalog, "recipeCatalog");
        this.destinationResolver = Objects.requireNonNull(destinationResolver, "destinationResolver");
    }

    public Result execute(
            UUID playerId,
            ListDestination destination,
            ItemRef target,
            long quantity
    ) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(destination, "destination");
        Objects.requireNonNull(target, "target");
        // Quantity is checked before the repository is touched, so 0 or -3 throws
        // InvalidQuantityException and no state is loaded or written.
        requirePositive(quantity);

        PlayerResourceListState state = repository.load(playerId);
        // The destination is frozen before the catalog lookup, so a missing list is reported as
        // DestinationNotFound even when the item is also unknown.
        ListDestinationResolver.FreezeResult freezeResult = destinationResolver.freeze(state, destination);
        if (freezeResult instanceof ListDestinationResolver.FreezeResult.NotFound notFound) {
            return new Result.DestinationNotFound(notFound.listId());
        }
        // Any FreezeResult that is not NotFound is cast to Frozen here; another variant would
        // throw ClassCastException.
        FrozenListDestination frozenDestination =
                ((ListDestinationResolver.FreezeResult.Frozen) freezeResult).destination();

        RecipeLookupResult lookup = recipeCatalog.findRecipesProducing(target);
        // This switch has no default, so the compiler requires these four cases to cover every
        // RecipeLookupResult subtype; adding a subtype stops this from compiling until it is
        // handled.
        return switch (lookup) {
            case RecipeLookupResult.UnknownItem ignored -> new Result.UnknownItem(target);
            case RecipeLookupResult.NoRecipes ignored -> new Result.NoRecipeFound(target);
            // Nothing is saved on this branch; the loaded state is dropped and the caller gets the
            // context needed to finish the addition once a recipe is chosen.
            case RecipeLookupResult.MultipleRecipes multiple -> new Result.RecipeSelectionRequired(
                    target,
                    quantity,
                    frozenDestination,
                    multiple.candidates()
            );
            case RecipeLookupResult.SingleRecipe single -> addAndSave(
                    playerId,
                    state,
                    frozenDestination,
                    target,
                    quantity,
                    single.candidate()
            );
        };
    }

    /**
     * Resolves the frozen destination against the same state instance that execute loaded, mutates
     * that instance through addTarget and then saves it. Saving comes only after addTarget
     * returns, so if addTarget throws nothing is persisted.
     */
    private Result addAndSave(
            UUID playerId,
            PlayerResourceListState state,
            FrozenListDestination destination,
            ItemRef target,
            long quantity,
            RecipeCandidate candidate
    ) {
        // Resolution can still report NotFound after freezing succeeded; in that case the entry is
        // not added and nothing is saved.
        ListDestinationResolver.ResolutionResult resolution = destinationResolver.resolveForMutation(
                state,
                destination
        );
        if (resolution instanceof ListDestinationResolver.ResolutionResult.NotFound notFound) {
            return new Result.DestinationNotFound(notFound.listId());
        }

        ResourceListId listId = ((ListDestinationResolver.ResolutionResult.Resolved) resolution).listId();
        TargetEntry entry = state.addTarget(listId, target, candidate.recipe(), quantity);
        repository.save(playerId, state);
        return new Result.Added(listId, TargetEntryView.from(entry));
    }

    /**
     * Zero counts as invalid, so 1 is the smallest accepted quantity. The RecipeSelectionRequired
     * constructor also calls this method, so its quantity follows the same rule.
     */
    private static void requirePositive(long quantity) {
        if (quantity <= 0) {
            throw new InvalidQuantityException("Quantity must be greater than zero: " + quantity);
        }
    }

    /**
     * Each variant checks its fields in a compact constructor and throws
     * InvalidDomainValueException on null, so no result ever carries a null component.
     */
    public sealed interface Result permits
            Result.Added,
            Result.UnknownItem,
            Result.NoRecipeFound,
            Result.RecipeSelectionRequired,
            Result.DestinationNotFound {

        record Added(ResourceListId listId, TargetEntryView entry) implements Result {
            public Added {
                if (listId == null || entry == null) {
                    throw new InvalidDomainValueException(
                            "Added target result values must not be null"
                    );
                }
            }
        }

        record UnknownItem(ItemRef target) implements Result {
            public UnknownItem {
                if (target == null) {
                    throw new InvalidDomainValueException("Unknown target must not be null");
                }
            }
        }

        record NoRecipeFound(ItemRef target) implements Result {
            public NoRecipeFound {
                if (target == null) {
                    throw new InvalidDomainValueException("Recipe target must not be null");
                }
            }
        }

        record RecipeSelectionRequired(
                ItemRef target,
                long quantity,
                FrozenListDestination destination,
                List<RecipeCandidate> candidates
        ) implements Result {
            /**
             * The null checks run first so candidates.size() below cannot hit a null list. Fewer
             * than two candidates, for example one or zero, throws InvalidDomainValueException.
             * List.copyOf stores an unmodifiable copy, so later changes to the caller's list do
             * not reach the record, and it throws NullPointerException on a null element.
             */
            public RecipeSelectionRequired {
                if (target == null || destination == null || candidates == null) {
                    throw new InvalidDomainValueException(
                            "Recipe selection context values must not be null"
                    );
                }
                requirePositive(quantity);
                if (candidates.size() < 2) {
                    throw new InvalidDomainValueException(
                            "Recipe selection requires at least two candidates"
                    );
                }
                candidates = List.copyOf(candidates);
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
