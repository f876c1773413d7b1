/*
 * Tests ResourceListScreenController with a real screen model, a request id generator seeded with
 * 1, and lists that record sent payloads and UI events. Requests share pending slots by kind, so a
 * second request for a busy slot is refused without being sent. Responses are matched to
 * outstanding requests by both id and kind. Stale or mismatched responses must leave the model,
 * events and slots unchanged, and an accepted lists response sends a progress request for the
 * selected list.
 */
package dev.resourcelist.client.controller;

import dev.resourcelist.client.model.ResourceListScreenModel;
import dev.resourcelist.client.network.ClientRequestIdGenerator;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ResourceListScreenControllerTest {
    /**
     * The controller fills both lists through these method references. JUnit creates a new test
     * instance for each test method, so every test starts with both lists empty.
     */
    private final List<C2SPayloads.C2SPayload> sent = new ArrayList<>();
    private final List<ClientUiEvent> events = new ArrayList<>();
    private final ResourceListScreenController controller = new ResourceListScreenController(
            new ResourceListScreenModel(), new ClientRequestIdGenerator(1L), sent::add, events::add);
    private final ItemRef stone = new ItemRef("minecraft:stone");

    /**
     * A lists snapshot whose only list, named Main, is the active one, with no default list id.
     */
    private static WireModels.PlayerResourceListsData lists(UUID activeId) {
        return new WireModels.PlayerResourceListsData(Optional.empty(), Optional.of(activeId), List.of(
                new WireModels.ResourceListData(activeId, Optional.of("Main"), false, true, List.of(), List.of())));
    }

    /**
     * A command response with every optional field empty; only the id, kind and status vary.
     */
    private static S2CPayloads.CommandResponse command(long id, S2CPayloads.CommandKind kind,
                                                       S2CPayloads.CommandStatus status) {
        return new S2CPayloads.CommandResponse(id, kind, status, Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty());
    }

    @Test
    void secondRequestOfAPendingKindIsRefusedWithoutSending() {
        UUID list = UUID.randomUUID();
        assertTrue(controller.addTarget(stone, 2));
        assertFalse(controller.addTarget(stone, 3));
        // The refused second addTarget sent nothing.
        assertEquals(1, sent.size());
        assertTrue(controller.isPending(ResourceListScreenController.PendingAction.ADD_TARGET));

        // Another kind is not blocked by ADD_TARGET.
        assertTrue(controller.addManual(stone, 1));
        assertEquals(2, sent.size());

        // All four entry commands share one pending slot.
        assertTrue(controller.incrementTarget(list, UUID.randomUUID()));
        assertFalse(controller.incrementManual(list, UUID.randomUUID()));
        assertFalse(controller.removeTarget(list, UUID.randomUUID()));
        assertFalse(controller.removeManual(list, UUID.randomUUID()));
        // List commands share another.
        assertTrue(controller.createCustomList("Base"));
        assertFalse(controller.setActiveList(list));
        assertFalse(controller.deleteCustomList(list));
        // Only incrementTarget and createCustomList were sent out of the seven entry and list
        // requests.
        assertEquals(4, sent.size());

        // Answering the entry command frees its slot again.
        long entryRequest = sent.get(2).requestId();
        controller.handle(command(entryRequest, S2CPayloads.CommandKind.INCREMENT_TARGET,
                S2CPayloads.CommandStatus.UPDATED));
        assertFalse(controller.isPending(ResourceListScreenController.PendingAction.ENTRY_COMMAND));
        assertTrue(controller.removeManual(list, UUID.randomUUID()));
    }

    @Test
    void responseWithUnknownIdOrAnsweringAnotherActionChangesNothing() {
        assertTrue(controller.addTarget(stone, 2));
        long requestId = sent.get(0).requestId();

        // This id is 100 past the only request sent, so it matches no request.
        controller.handle(new S2CPayloads.AddTargetResponse(requestId + 100, S2CPayloads.AddTargetStatus.ADDED,
                Optional.of(UUID.randomUUID()), Optional.empty(), Optional.empty(), Optional.empty()));
        // Right id, but it was sent as ADD_TARGET, not ADD_MANUAL.
        controller.handle(command(requestId, S2CPayloads.CommandKind.ADD_MANUAL, S2CPayloads.CommandStatus.UPDATED));

        // Neither response produced an event or a send, and ADD_TARGET is still waiting.
        assertEquals(List.of(), events);
        assertEquals(1, sent.size());
        assertTrue(controller.isPending(ResourceListScreenController.PendingAction.ADD_TARGET));

        controller.handle(new S2CPayloads.AddTargetResponse(requestId, S2CPayloads.AddTargetStatus.NO_RECIPE,
                Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty()));
        // A NO_RECIPE status becomes an Error event holding its translation key, and the slot is
        // cleared.
        assertEquals(List.of(new ClientUiEvent.Error("screen.resourcelist.error.no_recipe")), events);
        assertFalse(controller.isPending(ResourceListScreenController.PendingAction.ADD_TARGET));

        // A duplicate of the answered response is ignored too.
        controller.handle(new S2CPayloads.AddTargetResponse(requestId, S2CPayloads.AddTargetStatus.NO_RECIPE,
                Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty()));
        assertEquals(1, events.size());
    }

    @Test
    void staleListsAndProgressResponsesAreIgnored() {
        UUID listId = UUID.randomUUID();
        // Both list requests are sent, but only the reply to the later one may be applied.
        long first = controller.requestLists();
        long second = controller.requestLists();

        // The reply to the older request is dropped: no lists, the model still loading, no event
        // and no progress request sent.
        controller.handle(new S2CPayloads.ListsResponse(first, S2CPayloads.QueryStatus.OK, Optional.of(lists(listId))));
        assertTrue(controller.model().lists().isEmpty());
        assertTrue(controller.model().isLoading());
        assertEquals(List.of(), events);
        assertEquals(2, sent.size());

        // The latest reply selects the active list, emits StateChanged and sends a RequestProgress
        // for that list as the third payload.
        controller.handle(new S2CPayloads.ListsResponse(second, S2CPayloads.QueryStatus.OK, Optional.of(lists(listId))));
        assertEquals(Optional.of(listId), controller.model().selection().realListId());
        assertEquals(List.of(new ClientUiEvent.StateChanged()), events);
        C2SPayloads.RequestProgress progressRequest = assertInstanceOf(C2SPayloads.RequestProgress.class, sent.get(2));
        assertEquals(listId, progressRequest.listId());

        WireModels.ResourceListProgressData progress =
                new WireModels.ResourceListProgressData(listId, List.of(), List.of(), List.of());
        UUID otherList = UUID.randomUUID();
        // Two stale progress replies: one with an older request id, and one with the current id
        // but for another list. Neither may set progress or emit an event.
        controller.handle(new S2CPayloads.ProgressResponse(progressRequest.requestId() - 1,
                S2CPayloads.ProgressStatus.OK, listId, Optional.of(progress)));
        controller.handle(new S2CPayloads.ProgressResponse(progressRequest.requestId(),
                S2CPayloads.ProgressStatus.OK, otherList,
                Optional.of(new WireModels.ResourceListProgressData(otherList, List.of(), List.of(), List.of()))));
        assertTrue(controller.model().progress().isEmpty());
        assertEquals(1, events.size());

        // Only a reply with the current request id and the selected list sets progress and emits
        // the second event.
        controller.handle(new S2CPayloads.ProgressResponse(progressRequest.requestId(),
                S2CPayloads.ProgressStatus.OK, listId, Optional.of(progress)));
        assertEquals(Optional.of(progress), controller.model().progress());
        assertEquals(2, events.size());
    }
}
