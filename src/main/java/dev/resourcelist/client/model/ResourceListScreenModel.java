/*
 * Tracks what the list screen shows: whether lists have loaded, the latest list snapshot, the
 * current selection and the progress for the selected real list. Callers record a request id with
 * beginListsRequest or beginProgressRequest before sending, and the matching accept method keeps a
 * response only if it answers the latest request. Progress must also match the pending list, the
 * current selection and its own list id. Accepting lists picks the selection again and drops
 * progress that no longer belongs to it; changing the selection clears progress and the pending
 * request.
 */
package dev.resourcelist.client.model;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Holds only immediate read-model state and request identities.
 */
public final class ResourceListScreenModel {

    private boolean loading = true;
    private Optional<WireModels.PlayerResourceListsData> lists = Optional.empty();
    private ListSelection selection = ListSelection.virtualQuickList();
    private Optional<WireModels.ResourceListProgressData> progress = Optional.empty();
    /**
     * Long.MIN_VALUE means no request has been recorded yet.
     */
    private long latestListsRequestId = Long.MIN_VALUE;
    private long latestProgressRequestId = Long.MIN_VALUE;
    /**
     * Holds the list the outstanding progress request was sent for; it is cleared together with
     * progress.
     */
    private Optional<UUID> pendingProgressListId = Optional.empty();

    public boolean isLoading() {
        return loading;
    }

    public Optional<WireModels.PlayerResourceListsData> lists() {
        return lists;
    }

    public ListSelection selection() {
        return selection;
    }

    public Optional<WireModels.ResourceListProgressData> progress() {
        return progress;
    }

    public List<WireModels.ResourceListData> realLists() {
        return lists.map(WireModels.PlayerResourceListsData::lists).orElseGet(List::of);
    }

    public Optional<WireModels.ResourceListData> selectedRealList() {
        return selection.realListId().flatMap(this::findList);
    }

    /**
     * Only a larger id replaces the latest one, so a response for id 5 is rejected after
     * beginListsRequest(7) even if 5 was begun later.
     */
    public void beginListsRequest(long requestId) {
        if (requestId > latestListsRequestId) {
            latestListsRequestId = requestId;
        }
    }

    /**
     * Returns false for any response that does not carry the latest list request id. On success,
     * loading ends, the selection is chosen again against the new lists, and progress is kept only
     * if it still belongs to that selection.
     */
    public boolean acceptLists(long requestId, WireModels.PlayerResourceListsData response) {
        Objects.requireNonNull(response, "response");
        if (requestId != latestListsRequestId) {
            return false;
        }
        lists = Optional.of(response);
        loading = false;
        // The selection is updated before the progress check, because that check compares against
        // the new selection.
        selection = chooseSelection(response);
        clearProgressUnlessForSelection();
        return true;
    }

    /**
     * Throws for ids absent from the loaded lists. Selecting the list that is already selected
     * keeps its progress; selecting a different list clears it.
     */
    public void selectReal(UUID listId) {
        Objects.requireNonNull(listId, "listId");
        if (findList(listId).isEmpty()) {
            throw new IllegalArgumentException("Unknown resource list: " + listId);
        }
        if (!selection.realListId().filter(listId::equals).isPresent()) {
            selection = ListSelection.real(listId);
            clearProgress();
        }
    }

    /**
     * Allowed only while the snapshot has no default list id; once the Quick List exists as a real
     * list, selection must go through selectReal.
     */
    public void selectVirtualQuickList() {
        if (lists.flatMap(WireModels.PlayerResourceListsData::defaultListId).isPresent()) {
            throw new IllegalStateException("Quick List is real in the current snapshot");
        }
        selection = ListSelection.virtualQuickList();
        clearProgress();
    }

    public Optional<UUID> progressRequestTarget() {
        return selection.realListId();
    }

    /**
     * Unlike list requests, any id replaces the latest one, so the most recent call wins even with
     * a smaller id.
     */
    public void beginProgressRequest(long requestId, UUID listId) {
        latestProgressRequestId = requestId;
        pendingProgressListId = Optional.of(Objects.requireNonNull(listId, "listId"));
    }

    public boolean acceptProgress(long requestId, UUID listId,
                                  WireModels.ResourceListProgressData response) {
        Objects.requireNonNull(listId, "listId");
        Objects.requireNonNull(response, "response");
        // All four checks must pass: the response answers the newest progress request, for the
        // list that request was sent for, that list is still selected, and the body names that
        // same list.
        if (requestId != latestProgressRequestId
                || pendingProgressListId.filter(listId::equals).isEmpty()
                || selection.realListId().filter(listId::equals).isEmpty()
                || !response.listId().equals(listId)) {
            return false;
        }
        progress = Optional.of(response);
        return true;
    }

    public WireModels.ListDestinationData destinationForSelectedList() {
        return GuiDestinationResolver.forSelection(selection);
    }

    public boolean selectedListIsDefault() {
        Optional<UUID> defaultId = lists.flatMap(WireModels.PlayerResourceListsData::defaultListId);
        // Returns false for the virtual Quick List even when there is no default id, because an
        // empty selection fails the first test.
        return selection.realListId().isPresent() && selection.realListId().equals(defaultId);
    }

    /**
     * Keeps the current real list if it still exists, then falls back to the active list, then the
     * default list, then the first non-default list, and finally the virtual Quick List. Example:
     * if the selected list was deleted and an active list exists, the active list is chosen.
     */
    private ListSelection chooseSelection(WireModels.PlayerResourceListsData response) {
        Optional<UUID> current = selection.realListId().filter(id -> contains(response, id));
        if (current.isPresent()) {
            return ListSelection.real(current.get());
        }
        Optional<UUID> active = response.activeListId().filter(id -> contains(response, id));
        if (active.isPresent()) {
            return ListSelection.real(active.get());
        }
        Optional<UUID> defaultId = response.defaultListId().filter(id -> contains(response, id));
        if (defaultId.isPresent()) {
            return ListSelection.real(defaultId.get());
        }
        // Only non-default entries are considered at this last step.
        return response.lists().stream()
                .filter(list -> !list.isDefault())
                .findFirst()
                .map(list -> ListSelection.real(list.listId()))
                .orElseGet(ListSelection::virtualQuickList);
    }

    private Optional<WireModels.ResourceListData> findList(UUID listId) {
        return lists.stream()
                .flatMap(view -> view.lists().stream())
                .filter(list -> list.listId().equals(listId))
                .findFirst();
    }

    private static boolean contains(WireModels.PlayerResourceListsData response, UUID listId) {
        return response.lists().stream().anyMatch(list -> list.listId().equals(listId));
    }

    /**
     * Progress survives only when its list id equals the selected real list; with the virtual
     * Quick List selected it is always cleared.
     */
    private void clearProgressUnlessForSelection() {
        if (progress.map(WireModels.ResourceListProgressData::listId)
                .filter(id -> selection.realListId().filter(id::equals).isPresent()).isEmpty()) {
            clearProgress();
        }
    }

    /**
     * Resetting the request id to MIN_VALUE along with the pending list makes acceptProgress
     * reject any reply still in flight.
     */
    private void clearProgress() {
        progress = Optional.empty();
        pendingProgressListId = Optional.empty();
        latestProgressRequestId = Long.MIN_VALUE;
    }
}
