/*
 * Checks that ResourceListScreenModel keeps only responses that answer its latest request. A lists
 * response must carry the latest lists request id; accepting it stores the lists and ends loading.
 * A progress response must match the latest progress request id, the list that request was for,
 * the current selection and the payload's own list id. Changing the selection discards stored
 * progress and the request still in flight.
 */
package dev.resourcelist.client.model;

import dev.resourcelist.infrastructure.network.dto.WireModels;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ResourceListScreenModelTest {
    private final UUID listA = UUID.randomUUID();
    private final UUID listB = UUID.randomUUID();
    /**
     * The second field names listA, which becomes the progress request target once these lists are
     * accepted.
     */
    private final WireModels.PlayerResourceListsData view = new WireModels.PlayerResourceListsData(
            Optional.empty(), Optional.of(listA), List.of(
                    new WireModels.ResourceListData(listA, Optional.of("A"), false, true, List.of(), List.of()),
                    new WireModels.ResourceListData(listB, Optional.of("B"), false, false, List.of(), List.of())));

    private static WireModels.ResourceListProgressData progress(UUID listId) {
        return new WireModels.ResourceListProgressData(listId, List.of(), List.of(), List.of());
    }

    @Test
    void onlyTheLatestListsRequestIsAccepted() {
        ResourceListScreenModel model = new ResourceListScreenModel();
        model.beginListsRequest(5);
        // Beginning an older id late does not move the latest id back.
        model.beginListsRequest(3);

        // Id 3 is older than the latest id 5, and id 6 was never begun, so both are refused. The
        // model stays loading with the virtual quick list selected.
        assertFalse(model.acceptLists(3, view));
        assertFalse(model.acceptLists(6, view));
        assertTrue(model.lists().isEmpty());
        assertTrue(model.isLoading());
        assertTrue(model.selection().isVirtualQuickList());

        assertTrue(model.acceptLists(5, view));
        assertEquals(Optional.of(view), model.lists());
        assertFalse(model.isLoading());
    }

    @Test
    void progressMustMatchLatestRequestPendingListAndSelection() {
        ResourceListScreenModel model = new ResourceListScreenModel();
        model.beginListsRequest(1);
        assertTrue(model.acceptLists(1, view));
        // Accepting the lists picks listA as the list to ask progress for.
        assertEquals(Optional.of(listA), model.progressRequestTarget());

        model.beginProgressRequest(10, listA);
        // Request 9 is stale, and listB is not the list that request 10 was for.
        assertFalse(model.acceptProgress(9, listA, progress(listA)));
        assertFalse(model.acceptProgress(10, listB, progress(listB)));
        // The payload's own list id must agree with the response's.
        assertFalse(model.acceptProgress(10, listA, progress(listB)));
        assertTrue(model.progress().isEmpty());

        assertTrue(model.acceptProgress(10, listA, progress(listA)));
        assertEquals(Optional.of(progress(listA)), model.progress());

        // Switching the selection drops the progress and invalidates the request in flight.
        model.beginProgressRequest(11, listA);
        // Moving the selection to listB clears progress, so the answer to request 11 for listA no
        // longer matches.
        model.selectReal(listB);
        assertTrue(model.progress().isEmpty());
        assertFalse(model.acceptProgress(11, listA, progress(listA)));
    }
}
