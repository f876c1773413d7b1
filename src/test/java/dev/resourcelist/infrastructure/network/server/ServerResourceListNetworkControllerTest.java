/*
 * Checks how the server controller turns a client request into a reply of the same kind carrying
 * the same request id. Malformed input, or a domain rule broken inside a use case, gives
 * INVALID_REQUEST; storage that throws gives INTERNAL_ERROR. One helper builds every controller
 * around a fixed player id, the given repository, a recipe lookup that reports every item unknown,
 * and cost and inventory lambdas that throw AssertionError, so any path reaching them fails. The
 * in-memory repository counts saves, letting tests show a rejected request writes nothing.
 */
package dev.resourcelist.infrastructure.network.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.application.recipe.RecipeLookupResult;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.domain.model.TargetEntry;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ServerResourceListNetworkControllerTest {
    private static final UUID PLAYER = UUID.randomUUID();
    /**
     * Destination that aims at whichever list is active, with no explicit list id.
     */
    private static final WireModels.ListDestinationData ACTIVE =
            new WireModels.ListDestinationData(WireModels.DestinationKind.ACTIVE, Optional.empty());

    @Test
    void invalidRequestGetsInvalidRequestReplyOfTheMatchingKind() {
        InMemoryRepository repository = new InMemoryRepository();
        ServerResourceListNetworkController controller = controller(repository);
        UUID listId = UUID.randomUUID();

        // Quantity 0 is the fault here; the expected reply carries INVALID_REQUEST with every
        // optional field empty.
        assertEquals(addTargetReply(1, S2CPayloads.AddTargetStatus.INVALID_REQUEST),
                controller.handle(new C2SPayloads.AddTarget(1, ACTIVE, "minecraft:stick", 0)));
        // "Not An Id!" fails as an item identifier, while quantity 3 is fine.
        assertEquals(commandReply(2, S2CPayloads.CommandKind.ADD_MANUAL, S2CPayloads.CommandStatus.INVALID_REQUEST),
                controller.handle(new C2SPayloads.AddManual(2, ACTIVE, "Not An Id!", 3)));
        // A null entry id makes the request malformed even though the list id is set.
        assertEquals(commandReply(3, S2CPayloads.CommandKind.REMOVE_MANUAL, S2CPayloads.CommandStatus.INVALID_REQUEST),
                controller.handle(new C2SPayloads.RemoveManual(3, listId, null)));
        // Only the recipe id "Bad Recipe" is malformed; the item and quantity 2 are well formed.
        assertEquals(new S2CPayloads.ConfirmRecipeResponse(4, S2CPayloads.ConfirmRecipeStatus.INVALID_REQUEST,
                        Optional.empty(), Optional.empty(), Optional.empty()),
                controller.handle(new C2SPayloads.ConfirmRecipe(4, new WireModels.FrozenListDestinationData(
                        WireModels.FrozenDestinationKind.DEFAULT, Optional.empty()), "minecraft:stick", 2, "Bad Recipe")));
        // With a null list id the progress reply echoes null back as its list field.
        assertEquals(new S2CPayloads.ProgressResponse(5, S2CPayloads.ProgressStatus.INVALID_REQUEST, null, Optional.empty()),
                controller.handle(new C2SPayloads.RequestProgress(5, null)));
        // Zero saves shows each rejected request stopped before writing to the repository.
        assertEquals(0, repository.saves);
    }

    @Test
    void domainFailureInsideAUseCaseIsAnInvalidRequestAndSavesNothing() {
        InMemoryRepository repository = new InMemoryRepository();
        PlayerResourceListState state = PlayerResourceListState.empty();
        ResourceListId listId = state.getOrCreateDefaultList().id();
        // The target starts at Long.MAX_VALUE, so incrementing it by 1 would overflow, and the
        // domain rejects that.
        TargetEntry full = state.addTarget(listId, new ItemRef("minecraft:stick"), new RecipeRef("minecraft:stick"),
                Long.MAX_VALUE);
        repository.states.put(PLAYER, state);

        // The request is well formed and names an existing list and target, so the failure can
        // only come from the domain rule inside the use case.
        S2CPayloads.S2CPayload reply = controller(repository)
                .handle(new C2SPayloads.IncrementTarget(6, listId.value(), full.id().value(), 1));

        assertEquals(commandReply(6, S2CPayloads.CommandKind.INCREMENT_TARGET, S2CPayloads.CommandStatus.INVALID_REQUEST),
                reply);
        // The failed use case leaves no save behind.
        assertEquals(0, repository.saves);
    }

    @Test
    void unexpectedFailureGetsInternalErrorReplyOfTheMatchingKind() {
        // Both methods throw, so every request that touches storage fails with an unexpected error
        // rather than through a domain rule.
        PlayerResourceListRepository failing = new PlayerResourceListRepository() {
            @Override
            public PlayerResourceListState load(UUID playerId) {
                throw new IllegalStateException("storage broken");
            }

            @Override
            public void save(UUID playerId, PlayerResourceListState state) {
                throw new IllegalStateException("storage broken");
            }
        };
        ServerResourceListNetworkController controller = controller(failing);
        UUID listId = UUID.randomUUID();

        // Query replies carry QueryStatus, and the error reply holds no lists.
        assertEquals(new S2CPayloads.ListsResponse(1, S2CPayloads.QueryStatus.INTERNAL_ERROR, Optional.empty()),
                controller.handle(new C2SPayloads.RequestLists(1)));
        // Unlike the null case above, the progress error reply still echoes the requested list id.
        assertEquals(new S2CPayloads.ProgressResponse(2, S2CPayloads.ProgressStatus.INTERNAL_ERROR, listId, Optional.empty()),
                controller.handle(new C2SPayloads.RequestProgress(2, listId)));
        assertEquals(addTargetReply(3, S2CPayloads.AddTargetStatus.INTERNAL_ERROR),
                controller.handle(new C2SPayloads.AddTarget(3, ACTIVE, "minecraft:stick", 2)));
        assertEquals(commandReply(4, S2CPayloads.CommandKind.REMOVE_MANUAL, S2CPayloads.CommandStatus.INTERNAL_ERROR),
                controller.handle(new C2SPayloads.RemoveManual(4, listId, UUID.randomUUID())));
    }

    /**
     * Every request in these tests must be settled without resolving recipe costs or reading the
     * inventory; reaching either lambda throws AssertionError and fails the test.
     */
    private static ServerResourceListNetworkController controller(PlayerResourceListRepository repository) {
        return new ServerResourceListNetworkController(
                PLAYER,
                repository,
                RecipeLookupResult::unknownItem,
                (recipe, output, quantity) -> {
                    throw new AssertionError("cost resolver must not be reached");
                },
                demands -> {
                    throw new AssertionError("inventory must not be reached");
                });
    }

    /**
     * Expected AddTarget reply with only the id and status set and all four optional fields empty.
     */
    private static S2CPayloads.AddTargetResponse addTargetReply(long requestId, S2CPayloads.AddTargetStatus status) {
        return new S2CPayloads.AddTargetResponse(requestId, status, Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty());
    }

    /**
     * Expected generic command reply for the given kind, with every optional result empty.
     */
    private static S2CPayloads.CommandResponse commandReply(
            long requestId, S2CPayloads.CommandKind kind, S2CPayloads.CommandStatus status) {
        return new S2CPayloads.CommandResponse(requestId, kind, status, Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty());
    }

    /**
     * Keeps states per player in a HashMap and counts calls to save.
     */
    private static final class InMemoryRepository implements PlayerResourceListRepository {
        private final Map<UUID, PlayerResourceListState> states = new HashMap<>();
        private int saves;

        @Override
        public PlayerResourceListState load(UUID playerId) {
            // load stores a new empty state for an unknown player without counting a save, so only
            // save changes the counter.
            return states.computeIfAbsent(playerId, id -> PlayerResourceListState.empty());
        }

        @Override
        public void save(UUID playerId, PlayerResourceListState state) {
            saves++;
            states.put(playerId, state);
        }
    }
}
