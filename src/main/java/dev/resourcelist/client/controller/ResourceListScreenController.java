/*
 * Client-side controller for the resource list screen: user actions become C2S payloads, each
 * tagged with a fresh id from ClientRequestIdGenerator, and handle() routes S2C replies back.
 * Mutating actions are tracked by request id so that at most one of each PendingAction kind is in
 * flight, and a reply is acted on only if its id is still tracked under the expected kind. A
 * successful mutation triggers a lists refresh, and an accepted lists reply in turn triggers a
 * progress request for the current selection. Outcomes reach the UI through the events consumer as
 * ClientUiEvent values.
 */
package dev.resourcelist.client.controller;

import dev.resourcelist.client.model.ResourceListScreenModel;
import dev.resourcelist.client.network.ClientRequestIdGenerator;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

public final class ResourceListScreenController {
    private final ResourceListScreenModel model;
    private final ClientRequestIdGenerator requestIds;
    private final Consumer<C2SPayloads.C2SPayload> sender;
    private final Consumer<ClientUiEvent> events;
    /**
     * Request id to action. canBegin() scans the values, so a second request of the same kind is
     * refused until the first is answered.
     */
    private final Map<Long, PendingAction> pendingByRequest = new HashMap<>();
    /**
     * Id of a list to select once the next lists reply is accepted; set when an add or a list
     * creation reports its list, and cleared after every accepted lists reply.
     */
    private Optional<UUID> selectAfterListsRefresh = Optional.empty();

    public ResourceListScreenController(
            ResourceListScreenModel model,
            ClientRequestIdGenerator requestIds,
            Consumer<C2SPayloads.C2SPayload> sender,
            Consumer<ClientUiEvent> events
    ) {
        this.model = Objects.requireNonNull(model, "model");
        this.requestIds = Objects.requireNonNull(requestIds, "requestIds");
        this.sender = Objects.requireNonNull(sender, "sender");
        this.events = Objects.requireNonNull(events, "events");
    }

    public ResourceListScreenModel model() {
        return model;
    }

    public void open() {
        requestLists();
    }

    /**
     * Lists requests are not tracked in pendingByRequest, so several may be in flight at once; the
     * model records the id, and acceptLists later receives the reply's id and decides whether to
     * take it.
     */
    public long requestLists() {
        long requestId = requestIds.nextId();
        model.beginListsRequest(requestId);
        sender.accept(new C2SPayloads.RequestLists(requestId));
        return requestId;
    }

    /**
     * The selection changes locally at once and the UI is notified before progress for the new
     * selection is requested.
     */
    public void selectList(UUID listId) {
        model.selectReal(listId);
        events.accept(new ClientUiEvent.StateChanged());
        requestProgressForSelection();
    }

    /**
     * Returns false without sending while an add-target request is still unanswered; the
     * destination is read from the currently selected list at send time.
     */
    public boolean addTarget(ItemRef item, long quantity) {
        if (!canBegin(PendingAction.ADD_TARGET)) {
            return false;
        }
        long requestId = requestIds.nextId();
        track(requestId, PendingAction.ADD_TARGET);
        sender.accept(new C2SPayloads.AddTarget(requestId, model.destinationForSelectedList(), item.value(), quantity));
        return true;
    }

    public boolean addManual(ItemRef item, long quantity) {
        if (!canBegin(PendingAction.ADD_MANUAL)) {
            return false;
        }
        long requestId = requestIds.nextId();
        track(requestId, PendingAction.ADD_MANUAL);
        sender.accept(new C2SPayloads.AddManual(requestId, model.destinationForSelectedList(), item.value(), quantity));
        return true;
    }

    /**
     * The destination is supplied by the caller instead of being read from the model's current
     * selection.
     */
    public boolean confirmRecipe(
            WireModels.FrozenListDestinationData destination,
            ItemRef target,
            long quantity,
            RecipeRef recipe
    ) {
        if (!canBegin(PendingAction.CONFIRM_RECIPE)) {
            return false;
        }
        long requestId = requestIds.nextId();
        track(requestId, PendingAction.CONFIRM_RECIPE);
        sender.accept(new C2SPayloads.ConfirmRecipe(
                requestId,
                destination,
                target.value(),
                quantity,
                recipe.value()
        ));
        return true;
    }

    /**
     * All four entry commands share ENTRY_COMMAND, so while one increment or removal is pending,
     * every other entry command returns false. Increments always add 1.
     */
    public boolean incrementTarget(UUID listId, UUID entryId) {
        return sendCommand(PendingAction.ENTRY_COMMAND,
                requestId -> new C2SPayloads.IncrementTarget(requestId, listId, entryId, 1L));
    }

    public boolean incrementManual(UUID listId, UUID entryId) {
        return sendCommand(PendingAction.ENTRY_COMMAND,
                requestId -> new C2SPayloads.IncrementManual(requestId, listId, entryId, 1L));
    }

    public boolean removeTarget(UUID listId, UUID entryId) {
        return sendCommand(PendingAction.ENTRY_COMMAND,
                requestId -> new C2SPayloads.RemoveTarget(requestId, listId, entryId));
    }

    public boolean removeManual(UUID listId, UUID entryId) {
        return sendCommand(PendingAction.ENTRY_COMMAND,
                requestId -> new C2SPayloads.RemoveManual(requestId, listId, entryId));
    }

    /**
     * Create, activate and delete share LIST_COMMAND, so only one of them can be in flight at a
     * time.
     */
    public boolean createCustomList(String name) {
        return sendCommand(PendingAction.LIST_COMMAND,
                requestId -> new C2SPayloads.CreateCustomList(requestId, name));
    }

    public boolean setActiveList(UUID listId) {
        return sendCommand(PendingAction.LIST_COMMAND,
                requestId -> new C2SPayloads.SetActiveList(requestId, listId));
    }

    public boolean deleteCustomList(UUID listId) {
        return sendCommand(PendingAction.LIST_COMMAND,
                requestId -> new C2SPayloads.DeleteCustomList(requestId, listId));
    }

    /**
     * True while any tracked request of that kind is unanswered; lists and progress requests are
     * never tracked, so they never count.
     */
    public boolean isPending(PendingAction action) {
        return pendingByRequest.containsValue(action);
    }

    /**
     * Pattern switch with no default branch, so it must cover every S2C payload type; a new
     * payload type needs a case here or the switch won't compile.
     */
    public void handle(S2CPayloads.S2CPayload payload) {
        switch (payload) {
            case S2CPayloads.ListsResponse response -> handleLists(response);
            case S2CPayloads.ProgressResponse response -> handleProgress(response);
            case S2CPayloads.AddTargetResponse response -> handleAddTarget(response);
            case S2CPayloads.ConfirmRecipeResponse response -> handleConfirmRecipe(response);
            case S2CPayloads.CommandResponse response -> handleCommand(response);
        }
    }

    private void handleLists(S2CPayloads.ListsResponse response) {
        // A failed or empty lists reply reports an error and returns early, which keeps
        // selectAfterListsRefresh for the next successful refresh.
        if (response.status() != S2CPayloads.QueryStatus.OK || response.view().isEmpty()) {
            events.accept(new ClientUiEvent.Error(queryError(response.status())));
            return;
        }
        // When the model rejects the reply the method stops silently: no selection change, no
        // event and no progress request.
        if (!model.acceptLists(response.requestId(), response.view().orElseThrow())) {
            return;
        }
        // The remembered list is selected only if it is among the refreshed real lists. If its id
        // is absent from the reply, nothing is selected and the remembered id is still cleared.
        selectAfterListsRefresh
                .filter(id -> model.realLists().stream().anyMatch(list -> list.listId().equals(id)))
                .ifPresent(model::selectReal);
        selectAfterListsRefresh = Optional.empty();
        events.accept(new ClientUiEvent.StateChanged());
        requestProgressForSelection();
    }

    private void handleProgress(S2CPayloads.ProgressResponse response) {
        // A state change is reported only when the status is OK, a body is present and the model
        // accepts it for that request and list. An OK reply that is empty or rejected is dropped
        // without an error; only non-OK statuses produce one.
        if (response.status() == S2CPayloads.ProgressStatus.OK
                && response.progress().isPresent()
                && model.acceptProgress(
                        response.requestId(),
                        response.listId(),
                        response.progress().orElseThrow())) {
            events.accept(new ClientUiEvent.StateChanged());
            return;
        }
        if (response.status() != S2CPayloads.ProgressStatus.OK) {
            events.accept(new ClientUiEvent.Error(progressError(response.status())));
        }
    }

    private void handleAddTarget(S2CPayloads.AddTargetResponse response) {
        // Replies whose id is not pending as ADD_TARGET, such as duplicates, are ignored.
        // Completing first frees the slot, so a new add can begin after error replies as well.
        if (!complete(response.requestId(), PendingAction.ADD_TARGET)) {
            return;
        }
        switch (response.status()) {
            case ADDED -> {
                response.listId().ifPresent(id -> selectAfterListsRefresh = Optional.of(id));
                events.accept(new ClientUiEvent.TargetAdded());
                requestLists();
            }
            // A RECIPE_SELECTION_REQUIRED reply without selection data is reported as an internal
            // error. Because the ADD_TARGET slot is already freed, it no longer blocks another add
            // while the recipe is being chosen.
            case RECIPE_SELECTION_REQUIRED -> response.selection()
                    .ifPresentOrElse(
                            selection -> events.accept(new ClientUiEvent.RecipeSelectionRequired(selection)),
                            () -> events.accept(new ClientUiEvent.Error(internalError())));
            case UNKNOWN_ITEM -> error("screen.resourcelist.error.item_not_found");
            case NO_RECIPE -> error("screen.resourcelist.error.no_recipe");
            case DESTINATION_NOT_FOUND -> error("screen.resourcelist.error.destination_removed");
            case INVALID_REQUEST -> error("screen.resourcelist.error.invalid_request");
            case INTERNAL_ERROR -> error(internalError());
            default -> {
            }
        }
    }

    private void handleConfirmRecipe(S2CPayloads.ConfirmRecipeResponse response) {
        if (!complete(response.requestId(), PendingAction.CONFIRM_RECIPE)) {
            return;
        }
        switch (response.status()) {
            case ADDED -> {
                response.listId().ifPresent(id -> selectAfterListsRefresh = Optional.of(id));
                events.accept(new ClientUiEvent.RecipeConfirmed());
                requestLists();
            }
            case RECIPE_NO_LONGER_VALID -> error("screen.resourcelist.error.recipe_no_longer_valid");
            case DESTINATION_NOT_FOUND -> error("screen.resourcelist.error.destination_removed");
            case INVALID_REQUEST -> error("screen.resourcelist.error.invalid_request");
            case INTERNAL_ERROR -> error(internalError());
            default -> {
            }
        }
    }

    private void handleCommand(S2CPayloads.CommandResponse response) {
        // Maps the command kind back to the PendingAction it was tracked under: ADD_MANUAL to
        // ADD_MANUAL, the three list kinds to LIST_COMMAND, and any other kind to ENTRY_COMMAND. A
        // reply whose id was tracked under a different kind does not complete.
        PendingAction expected = response.command() == S2CPayloads.CommandKind.ADD_MANUAL
                ? PendingAction.ADD_MANUAL
                : response.command() == S2CPayloads.CommandKind.CREATE_CUSTOM_LIST
                        || response.command() == S2CPayloads.CommandKind.SET_ACTIVE_LIST
                        || response.command() == S2CPayloads.CommandKind.DELETE_CUSTOM_LIST
                                ? PendingAction.LIST_COMMAND
                                : PendingAction.ENTRY_COMMAND;
        if (!complete(response.requestId(), expected)) {
            return;
        }
        switch (response.status()) {
            // All success statuses share one path: only a created list is remembered for
            // selection, manual adds get their own event, and every success refreshes the lists.
            case UPDATED, REMOVED, CREATED, ACTIVE_LIST_SET, DELETED -> {
                if (response.command() == S2CPayloads.CommandKind.CREATE_CUSTOM_LIST) {
                    response.listId().ifPresent(id -> selectAfterListsRefresh = Optional.of(id));
                }
                if (response.command() == S2CPayloads.CommandKind.ADD_MANUAL) {
                    events.accept(new ClientUiEvent.ManualAdded());
                } else {
                    events.accept(new ClientUiEvent.CommandSucceeded(response.command()));
                }
                requestLists();
            }
            case DESTINATION_NOT_FOUND -> error("screen.resourcelist.error.destination_removed");
            case LIST_NOT_FOUND -> error("screen.resourcelist.error.list_not_found");
            case ENTRY_NOT_FOUND -> error("screen.resourcelist.error.entry_not_found");
            case DEFAULT_LIST_CANNOT_BE_DELETED -> error("screen.resourcelist.error.default_delete");
            case INVALID_REQUEST -> error("screen.resourcelist.error.invalid_request");
            case INTERNAL_ERROR -> error(internalError());
            default -> {
            }
        }
    }

    /**
     * Sends nothing when the model has no list to fetch progress for; the model records the
     * request id and list before sending so that the reply can be matched in acceptProgress.
     */
    private void requestProgressForSelection() {
        model.progressRequestTarget().ifPresent(listId -> {
            long requestId = requestIds.nextId();
            model.beginProgressRequest(requestId, listId);
            sender.accept(new C2SPayloads.RequestProgress(requestId, listId));
        });
    }

    private boolean sendCommand(PendingAction action, RequestFactory factory) {
        if (!canBegin(action)) {
            return false;
        }
        long requestId = requestIds.nextId();
        track(requestId, action);
        sender.accept(factory.create(requestId));
        return true;
    }

    private boolean canBegin(PendingAction action) {
        return !isPending(action);
    }

    private void track(long requestId, PendingAction action) {
        pendingByRequest.put(requestId, action);
    }

    /**
     * Map.remove(key, value) removes the entry only when the id maps to exactly this kind, so an
     * unknown id or a mismatched kind returns false and leaves the map unchanged.
     */
    private boolean complete(long requestId, PendingAction expected) {
        return pendingByRequest.remove(requestId, expected);
    }

    private void error(String key) {
        events.accept(new ClientUiEvent.Error(key));
    }

    /**
     * Only INVALID_REQUEST has its own key; every other status maps to the internal error key.
     */
    private static String queryError(S2CPayloads.QueryStatus status) {
        return status == S2CPayloads.QueryStatus.INVALID_REQUEST
                ? "screen.resourcelist.error.invalid_request"
                : internalError();
    }

    /**
     * LIST_NOT_FOUND and INVALID_REQUEST have their own keys; any other status falls back to the
     * internal error key.
     */
    private static String progressError(S2CPayloads.ProgressStatus status) {
        return status == S2CPayloads.ProgressStatus.LIST_NOT_FOUND
                ? "screen.resourcelist.error.list_not_found"
                : status == S2CPayloads.ProgressStatus.INVALID_REQUEST
                        ? "screen.resourcelist.error.invalid_request"
                        : internalError();
    }

    private static String internalError() {
        return "screen.resourcelist.error.internal";
    }

    /**
     * Kinds of mutating request. Each kind allows one request in flight, and kinds are
     * independent, so an add-target and a list command can be pending together.
     */
    public enum PendingAction {
        ADD_TARGET,
        ADD_MANUAL,
        CONFIRM_RECIPE,
        ENTRY_COMMAND,
        LIST_COMMAND
    }

    /**
     * Builds the payload once the id is known, so sendCommand can allocate and track the id before
     * the message is constructed.
     */
    @FunctionalInterface
    private interface RequestFactory {
        C2SPayloads.C2SPayload create(long requestId);
    }
}
