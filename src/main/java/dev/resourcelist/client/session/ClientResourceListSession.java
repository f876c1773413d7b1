/*
 * Keeps the client's view of the player's resource lists and of the active list's progress, fed by
 * server responses. connect clears state and requests lists. A lists response selects the active
 * list and, when that list changes, drops progress and asks for new progress. tick then
 * re-requests progress every ten ticks while gameplay is visible and no progress request is
 * outstanding. Response ids are compared against the pending and latest ids so that stale replies
 * are ignored.
 */
package dev.resourcelist.client.session;

import dev.resourcelist.client.network.ClientRequestIdGenerator;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.function.Consumer;

public final class ClientResourceListSession {
	public static final int PROGRESS_POLL_INTERVAL_TICKS = 10;

	private final ClientRequestIdGenerator requestIds;
	private final Consumer<C2SPayloads.C2SPayload> sender;

	private boolean connected;
	private Optional<WireModels.PlayerResourceListsData> lists = Optional.empty();
	private Optional<WireModels.ResourceListData> activeList = Optional.empty();
	private Optional<WireModels.ResourceListProgressData> progress = Optional.empty();
	private OptionalLong pendingListsRequestId = OptionalLong.empty();
	private OptionalLong pendingProgressRequestId = OptionalLong.empty();
	private Optional<UUID> pendingProgressListId = Optional.empty();
	/**
	 * Long.MIN_VALUE lets any first response pass the staleness check.
	 */
	private long latestListsResponseId = Long.MIN_VALUE;
	private long latestProgressResponseId = Long.MIN_VALUE;
	private int ticksSinceProgress;
	private boolean gameplayVisible;

	public ClientResourceListSession(ClientRequestIdGenerator requestIds, Consumer<C2SPayloads.C2SPayload> sender) {
		this.requestIds = Objects.requireNonNull(requestIds, "requestIds");
		this.sender = Objects.requireNonNull(sender, "sender");
	}

	public void connect() {
		clear();
		connected = true;
		requestLists();
	}

	public void disconnect() {
		clear();
	}

	public void tick(boolean gameplayVisible) {
		this.gameplayVisible = gameplayVisible;
		// Polling pauses while a screen is open and while a progress request is still unanswered,
		// so at most one is outstanding.
		if (!connected || !gameplayVisible || activeList.isEmpty() || pendingProgressRequestId.isPresent()) {
			return;
		}
		// The counter is reset to 0 after each request or accepted reply, so a new request goes
		// out on the tenth visible tick after that.
		ticksSinceProgress++;
		if (ticksSinceProgress >= PROGRESS_POLL_INTERVAL_TICKS) {
			requestProgress(activeList.orElseThrow().listId());
		}
	}

	public void handle(S2CPayloads.S2CPayload payload) {
		// Responses that arrive after disconnect are dropped.
		if (!connected) {
			return;
		}
		switch (payload) {
			case S2CPayloads.ListsResponse response -> observeLists(response);
			case S2CPayloads.ProgressResponse response -> observeProgress(response);
			default -> {
			}
		}
	}

	public ClientResourceListSnapshot snapshot() {
		return new ClientResourceListSnapshot(connected, activeList, progress);
	}

	public boolean hasPendingProgressRequest() {
		return pendingProgressRequestId.isPresent();
	}

	private void observeLists(S2CPayloads.ListsResponse response) {
		// Ignores failures, empty views, and any reply older than the newest accepted one or than
		// the outstanding request.
		if (response.status() != S2CPayloads.QueryStatus.OK
				|| response.view().isEmpty()
				|| response.requestId() < latestListsResponseId
				|| pendingListsRequestId.isPresent() && response.requestId() < pendingListsRequestId.getAsLong()) {
			return;
		}

		latestListsResponseId = response.requestId();
		if (pendingListsRequestId.isPresent() && response.requestId() >= pendingListsRequestId.getAsLong()) {
			pendingListsRequestId = OptionalLong.empty();
		}
		Optional<UUID> previousActive = activeList.map(WireModels.ResourceListData::listId);
		lists = response.view();
		activeList = findActive(response.view().orElseThrow());
		Optional<UUID> currentActive = activeList.map(WireModels.ResourceListData::listId);
		// Progress belongs to one list, so a changed or vanished active list discards it; a
		// request is sent now only if gameplay is visible, otherwise tick sends one once the
		// counter reaches ten.
		if (!previousActive.equals(currentActive)) {
			clearProgress();
			if (gameplayVisible) {
				currentActive.ifPresent(this::requestProgress);
			}
		}
	}

	private void observeProgress(S2CPayloads.ProgressResponse response) {
		// A reply answers the pending request only if its id is at least the pending id and it
		// names the same list.
		boolean answersPending = pendingProgressRequestId.isPresent()
				&& response.requestId() >= pendingProgressRequestId.getAsLong()
				&& pendingProgressListId.filter(response.listId()::equals).isPresent();
		// A failed answer clears the pending request and restarts the ten-tick wait, so polling
		// retries instead of stalling.
		if (answersPending && response.status() != S2CPayloads.ProgressStatus.OK) {
			pendingProgressRequestId = OptionalLong.empty();
			pendingProgressListId = Optional.empty();
			ticksSinceProgress = 0;
			return;
		}
		// Successful progress is kept only if it is for the current active list, its payload names
		// that same list, and it is not older than the last accepted reply or the outstanding
		// request.
		if (response.status() != S2CPayloads.ProgressStatus.OK
				|| response.progress().isEmpty()
				|| activeList.map(WireModels.ResourceListData::listId).filter(response.listId()::equals).isEmpty()
				|| response.progress().orElseThrow().listId().equals(response.listId()) == false
				|| response.requestId() < latestProgressResponseId
				|| pendingProgressRequestId.isPresent() && response.requestId() < pendingProgressRequestId.getAsLong()) {
			return;
		}

		latestProgressResponseId = response.requestId();
		progress = response.progress();
		ticksSinceProgress = 0;
		// Uses the same test as answersPending, so accepted progress for another list or an older
		// id leaves the request pending.
		if (pendingProgressRequestId.isPresent()
				&& response.requestId() >= pendingProgressRequestId.getAsLong()
				&& pendingProgressListId.filter(response.listId()::equals).isPresent()) {
			pendingProgressRequestId = OptionalLong.empty();
			pendingProgressListId = Optional.empty();
		}
	}

	private void requestLists() {
		long requestId = requestIds.nextId();
		pendingListsRequestId = OptionalLong.of(requestId);
		sender.accept(new C2SPayloads.RequestLists(requestId));
	}

	/**
	 * Records the pending id and list and resets the counter; tick will not poll again until this
	 * is answered or cleared.
	 */
	private void requestProgress(UUID listId) {
		long requestId = requestIds.nextId();
		pendingProgressRequestId = OptionalLong.of(requestId);
		pendingProgressListId = Optional.of(listId);
		ticksSinceProgress = 0;
		sender.accept(new C2SPayloads.RequestProgress(requestId, listId));
	}

	/**
	 * Empty when the view names no active list or when that id is not among its lists.
	 */
	private static Optional<WireModels.ResourceListData> findActive(WireModels.PlayerResourceListsData view) {
		return view.activeListId().flatMap(id -> view.lists().stream().filter(list -> list.listId().equals(id)).findFirst());
	}

	/**
	 * Also marks the session disconnected and resets the lists ids, so a new connection accepts
	 * any reply id.
	 */
	private void clear() {
		connected = false;
		lists = Optional.empty();
		activeList = Optional.empty();
		clearProgress();
		pendingListsRequestId = OptionalLong.empty();
		latestListsResponseId = Long.MIN_VALUE;
		gameplayVisible = false;
	}

	/**
	 * Resetting latestProgressResponseId lets progress for a newly active list be accepted even if
	 * its id is lower than one seen for the previous list.
	 */
	private void clearProgress() {
		progress = Optional.empty();
		pendingProgressRequestId = OptionalLong.empty();
		pendingProgressListId = Optional.empty();
		latestProgressResponseId = Long.MIN_VALUE;
		ticksSinceProgress = 0;
	}
}
