/*
 * Drives ClientResourceListSession through tick and handle, recording every outgoing payload in
 * sent through the sink passed to the constructor. connectWithActiveList must run first: it
 * connects, answers the first sent request, then clears sent so later indexes count only progress
 * requests. The tests cover how often progress is polled and which progress responses reach the
 * snapshot.
 */
package dev.resourcelist.client.session;

import dev.resourcelist.client.network.ClientRequestIdGenerator;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ClientResourceListSessionTest {
    private final List<C2SPayloads.C2SPayload> sent = new ArrayList<>();
    /**
     * Request ids start from the seed 1L, and sent::add records payloads in the order they are
     * sent.
     */
    private final ClientResourceListSession session =
            new ClientResourceListSession(new ClientRequestIdGenerator(1L), sent::add);
    private final UUID active = UUID.randomUUID();
    private final UUID other = UUID.randomUUID();

    /** Connects and answers the lists request with `active` as the active list. */
    private void connectWithActiveList() {
        session.connect();
        // The first payload after connect is taken as the lists request, and its id is echoed so
        // the response is accepted.
        long listsRequest = sent.get(0).requestId();
        // The second field names active, and active is also the first list in the response.
        session.handle(new S2CPayloads.ListsResponse(listsRequest, S2CPayloads.QueryStatus.OK, Optional.of(
                new WireModels.PlayerResourceListsData(Optional.empty(), Optional.of(active), List.of(
                        new WireModels.ResourceListData(active, Optional.empty(), true, true, List.of(), List.of()),
                        new WireModels.ResourceListData(other, Optional.empty(), false, false, List.of(), List.of()))))));
        // After this, sent.get(0) in a test is the first progress request.
        sent.clear();
    }

    private void tick(int times, boolean visible) {
        for (int i = 0; i < times; i++) {
            session.tick(visible);
        }
    }

    private static WireModels.ResourceListProgressData progress(UUID listId, int resourceIssues) {
        List<WireModels.ResourceListProgressIssueData> issues = new ArrayList<>();
        for (int i = 0; i < resourceIssues; i++) {
            issues.add(new WireModels.ResourceListProgressIssueData("issue" + i, new WireModels.IngredientDescriptorData(
                    WireModels.IngredientKind.EXACT_ITEM, Optional.empty(), List.of("minecraft:stone")), List.of()));
        }
        // The issue count only makes progress values differ by equality. There are no rows and no
        // target issues either way.
        return new WireModels.ResourceListProgressData(listId, List.of(), List.of(), issues);
    }

    private void answer(long requestId, S2CPayloads.ProgressStatus status, UUID listId,
                        Optional<WireModels.ResourceListProgressData> data) {
        session.handle(new S2CPayloads.ProgressResponse(requestId, status, listId, data));
    }

    @Test
    void pollsProgressEveryTenVisibleTicksWithOneRequestInFlight() {
        connectWithActiveList();
        tick(9, true);
        tick(5, false); // hidden ticks neither count nor send
        // Nine visible ticks send nothing, and the five hidden ticks do not advance the count.
        assertEquals(List.of(), sent);
        // The tenth visible tick sends the first progress request, for the active list.
        session.tick(true);
        C2SPayloads.RequestProgress first = assertInstanceOf(C2SPayloads.RequestProgress.class, sent.get(0));
        assertEquals(active, first.listId());

        tick(40, true);
        // Forty more visible ticks send nothing while the first request is still unanswered.
        assertEquals(1, sent.size());
        assertTrue(session.hasPendingProgressRequest());

        answer(first.requestId(), S2CPayloads.ProgressStatus.OK, active, Optional.of(progress(active, 0)));
        assertFalse(session.hasPendingProgressRequest());
        tick(9, true);
        // Answering restarts the count: nine ticks send nothing, and the tenth sends the second
        // request.
        assertEquals(1, sent.size());
        session.tick(true);
        assertEquals(2, sent.size());

        // A failed answer frees the slot, so polling retries ten ticks later.
        answer(sent.get(1).requestId(), S2CPayloads.ProgressStatus.INTERNAL_ERROR, active, Optional.empty());
        assertFalse(session.hasPendingProgressRequest());
        tick(9, true);
        assertEquals(2, sent.size());
        session.tick(true);
        assertInstanceOf(C2SPayloads.RequestProgress.class, sent.get(2));
    }

    @Test
    void dropsProgressForOldRequestsOrOtherLists() {
        connectWithActiveList();
        tick(10, true);
        long pending = sent.get(0).requestId();

        // pending - 1 is an older id.
        answer(pending - 1, S2CPayloads.ProgressStatus.OK, active, Optional.of(progress(active, 0)));
        // The id is right, but the list is not the one requested.
        answer(pending, S2CPayloads.ProgressStatus.OK, other, Optional.of(progress(other, 0)));
        // Response list id and payload list id disagree.
        answer(pending, S2CPayloads.ProgressStatus.OK, active, Optional.of(progress(other, 0)));
        // None of the three answers was kept, and the request is still pending.
        assertTrue(session.snapshot().progress().isEmpty());
        assertTrue(session.hasPendingProgressRequest());

        answer(pending, S2CPayloads.ProgressStatus.OK, active, Optional.of(progress(active, 1)));
        // A matching answer is stored as given in the snapshot's progress.
        assertEquals(Optional.of(progress(active, 1)), session.snapshot().progress());

        // Once a newer response is kept, a late older one is ignored.
        answer(pending - 1, S2CPayloads.ProgressStatus.OK, active, Optional.of(progress(active, 2)));
        assertEquals(Optional.of(progress(active, 1)), session.snapshot().progress());
    }
}
