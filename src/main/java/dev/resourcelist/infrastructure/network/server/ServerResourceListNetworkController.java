/*
 * Turns each decoded client request into a call on the application layer for one fixed player and
 * packs the outcome into the matching server reply. The constructor wires every use case and query
 * around a single repository and one shared destination resolver, so they all read and write the
 * same stored state. handle dispatches by payload type to a per-request method, which converts
 * wire fields through NetworkModelMapper, runs the use case and maps each result variant to a
 * status plus optional fields. Request and domain exceptions become INVALID_REQUEST replies; any
 * other runtime failure is logged and becomes INTERNAL_ERROR, so each request still gets a reply
 * carrying its request id.
 */
package dev.resourcelist.infrastructure.network.server;

import com.mojang.logging.LogUtils;

import dev.resourcelist.application.destination.ListDestinationResolver;
import dev.resourcelist.application.list.ResourceListCommands;
import dev.resourcelist.application.manual.ManualResourceCommands;
import dev.resourcelist.application.port.InventoryCompatibilityProvider;
import dev.resourcelist.application.port.PlayerResourceListRepository;
import dev.resourcelist.application.port.RecipeCatalog;
import dev.resourcelist.application.port.RecipeCostResolver;
import dev.resourcelist.application.query.PlayerResourceListsQuery;
import dev.resourcelist.application.service.ResourceListProgressQuery;
import dev.resourcelist.application.target.AddTargetUseCase;
import dev.resourcelist.application.target.ConfirmRecipeSelectionUseCase;
import dev.resourcelist.application.target.TargetEntryCommands;
import dev.resourcelist.domain.exception.DomainException;
import dev.resourcelist.domain.model.PlayerResourceListState;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.infrastructure.network.NetworkModelMapper;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;

public final class ServerResourceListNetworkController {
	private static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Player every operation acts on; it comes only from the constructor, and no handler below
	 * reads a player id from a payload.
	 */
	private final UUID authenticatedPlayerId;
	private final PlayerResourceListRepository repository;
	private final PlayerResourceListsQuery listsQuery;
	private final ResourceListProgressQuery progressQuery;
	private final AddTargetUseCase addTarget;
	private final ConfirmRecipeSelectionUseCase confirmRecipe;
	private final ManualResourceCommands manualCommands;
	private final TargetEntryCommands targetCommands;
	private final ResourceListCommands listCommands;

	public ServerResourceListNetworkController(
			UUID authenticatedPlayerId,
			PlayerResourceListRepository repository,
			RecipeCatalog recipeCatalog,
			RecipeCostResolver recipeCostResolver,
			InventoryCompatibilityProvider inventoryProvider) {
		this.authenticatedPlayerId = Objects.requireNonNull(authenticatedPlayerId, "authenticatedPlayerId");
		this.repository = Objects.requireNonNull(repository, "repository");
		// These ports are not kept as fields, only handed to the use cases below, so they are
		// null-checked here, at construction time.
		Objects.requireNonNull(recipeCatalog, "recipeCatalog");
		Objects.requireNonNull(recipeCostResolver, "recipeCostResolver");
		Objects.requireNonNull(inventoryProvider, "inventoryProvider");

		// A single resolver instance is shared by adding targets, confirming recipes and the
		// manual commands.
		ListDestinationResolver destinationResolver = new ListDestinationResolver();
		this.listsQuery = new PlayerResourceListsQuery(repository);
		this.progressQuery = new ResourceListProgressQuery(recipeCostResolver, inventoryProvider);
		this.addTarget = new AddTargetUseCase(repository, recipeCatalog, destinationResolver);
		this.confirmRecipe = new ConfirmRecipeSelectionUseCase(repository, recipeCatalog, destinationResolver);
		this.manualCommands = new ManualResourceCommands(repository, destinationResolver);
		this.targetCommands = new TargetEntryCommands(repository);
		this.listCommands = new ResourceListCommands(repository);
	}

	/**
	 * The switch covers all twelve request types with no default, so a new payload type will not
	 * compile until it gets a case here.
	 */
	public S2CPayloads.S2CPayload handle(C2SPayloads.C2SPayload request) {
		Objects.requireNonNull(request, "request");
		try {
			return switch (request) {
				case C2SPayloads.RequestLists value -> handleRequestLists(value);
				case C2SPayloads.RequestProgress value -> handleRequestProgress(value);
				case C2SPayloads.AddTarget value -> handleAddTarget(value);
				case C2SPayloads.ConfirmRecipe value -> handleConfirmRecipe(value);
				case C2SPayloads.AddManual value -> handleAddManual(value);
				case C2SPayloads.IncrementTarget value -> handleIncrementTarget(value);
				case C2SPayloads.IncrementManual value -> handleIncrementManual(value);
				case C2SPayloads.RemoveTarget value -> handleRemoveTarget(value);
				case C2SPayloads.RemoveManual value -> handleRemoveManual(value);
				case C2SPayloads.CreateCustomList value -> handleCreateCustomList(value);
				case C2SPayloads.SetActiveList value -> handleSetActiveList(value);
				case C2SPayloads.DeleteCustomList value -> handleDeleteCustomList(value);
			};
		} catch (InvalidNetworkRequestException | DomainException exception) {
			// Both exception types are answered with an INVALID_REQUEST reply of the request's own
			// response type and are not logged.
			return invalidResponse(request);
		} catch (RuntimeException exception) {
			// Any other runtime failure is logged with the player id and payload class, the
			// exception passed last so SLF4J records its stack trace, and the client gets
			// INTERNAL_ERROR.
			LOGGER.error(
					"Unexpected Resource List request failure for authenticated player {} and request type {}",
					authenticatedPlayerId,
					request.getClass().getSimpleName(),
					exception);
			return internalErrorResponse(request);
		}
	}

	/**
	 * Sends the player's lists with OK; a failure here can only surface as an exception handled in
	 * handle.
	 */
	private S2CPayloads.ListsResponse handleRequestLists(C2SPayloads.RequestLists request) {
		return new S2CPayloads.ListsResponse(
				request.requestId(),
				S2CPayloads.QueryStatus.OK,
				Optional.of(NetworkModelMapper.toWire(listsQuery.execute(authenticatedPlayerId))));
	}

	private S2CPayloads.ProgressResponse handleRequestProgress(C2SPayloads.RequestProgress request) {
		// The id is converted before loading, so if the conversion throws, the repository is never
		// read.
		ResourceListId listId = NetworkModelMapper.resourceListId(request.listId());
		PlayerResourceListState state = repository.load(authenticatedPlayerId);
		// A list that is not in the loaded state is answered with LIST_NOT_FOUND and never reaches
		// the progress calculation; the raw wire id is echoed either way.
		if (state.findList(listId).isEmpty()) {
			return new S2CPayloads.ProgressResponse(
					request.requestId(),
					S2CPayloads.ProgressStatus.LIST_NOT_FOUND,
					request.listId(),
					Optional.empty());
		}
		// Progress is calculated from the state loaded above, so the list found by the check is
		// the one measured.
		return new S2CPayloads.ProgressResponse(
				request.requestId(),
				S2CPayloads.ProgressStatus.OK,
				request.listId(),
				Optional.of(NetworkModelMapper.toWire(progressQuery.calculate(state, listId))));
	}

	private S2CPayloads.AddTargetResponse handleAddTarget(C2SPayloads.AddTarget request) {
		// Each wire field is converted first, so an exception from any conversion stops the
		// request before the use case runs.
		AddTargetUseCase.Result result = addTarget.execute(
				authenticatedPlayerId,
				NetworkModelMapper.toDomain(request.destination()),
				NetworkModelMapper.itemRef(request.itemId()),
				NetworkModelMapper.positiveQuantity(request.quantity()));
		// The four optional slots are, in order, the list id the entry went into, the new entry,
		// the recipe choice to show, and the id of a missing destination list; each status fills
		// only the slots it uses.
		return switch (result) {
			case AddTargetUseCase.Result.Added added -> new S2CPayloads.AddTargetResponse(
					request.requestId(),
					S2CPayloads.AddTargetStatus.ADDED,
					Optional.of(added.listId().value()),
					Optional.of(NetworkModelMapper.toWire(added.entry())),
					Optional.empty(),
					Optional.empty());
			case AddTargetUseCase.Result.UnknownItem ignored -> addTargetStatus(request.requestId(), S2CPayloads.AddTargetStatus.UNKNOWN_ITEM);
			case AddTargetUseCase.Result.NoRecipeFound ignored -> addTargetStatus(request.requestId(), S2CPayloads.AddTargetStatus.NO_RECIPE);
			// The reply carries the target, quantity, destination and candidate recipes, which
			// match the fields a ConfirmRecipe request sends back along with the chosen recipe id.
			case AddTargetUseCase.Result.RecipeSelectionRequired selection -> new S2CPayloads.AddTargetResponse(
					request.requestId(),
					S2CPayloads.AddTargetStatus.RECIPE_SELECTION_REQUIRED,
					Optional.empty(),
					Optional.empty(),
					Optional.of(NetworkModelMapper.toWire(
							selection.target(),
							selection.quantity(),
							selection.destination(),
							selection.candidates())),
					Optional.empty());
			// Only the id of the missing list is returned, in the last slot.
			case AddTargetUseCase.Result.DestinationNotFound missing -> new S2CPayloads.AddTargetResponse(
					request.requestId(),
					S2CPayloads.AddTargetStatus.DESTINATION_NOT_FOUND,
					Optional.empty(),
					Optional.empty(),
					Optional.empty(),
					Optional.of(missing.listId().value()));
		};
	}

	/**
	 * Same flow as adding a target with the chosen recipe id added; here the three optional slots
	 * are list id, new entry and missing destination id.
	 */
	private S2CPayloads.ConfirmRecipeResponse handleConfirmRecipe(C2SPayloads.ConfirmRecipe request) {
		ConfirmRecipeSelectionUseCase.Result result = confirmRecipe.execute(
				authenticatedPlayerId,
				NetworkModelMapper.toDomain(request.destination()),
				NetworkModelMapper.itemRef(request.targetItemId()),
				NetworkModelMapper.positiveQuantity(request.quantity()),
				NetworkModelMapper.recipeRef(request.selectedRecipeId()));
		return switch (result) {
			case ConfirmRecipeSelectionUseCase.Result.Added added -> new S2CPayloads.ConfirmRecipeResponse(
					request.requestId(),
					S2CPayloads.ConfirmRecipeStatus.ADDED,
					Optional.of(added.listId().value()),
					Optional.of(NetworkModelMapper.toWire(added.entry())),
					Optional.empty());
			// This status carries no extra fields, so the shared empty-slot builder is used.
			case ConfirmRecipeSelectionUseCase.Result.RecipeNoLongerValid ignored -> confirmStatus(request.requestId(), S2CPayloads.ConfirmRecipeStatus.RECIPE_NO_LONGER_VALID);
			case ConfirmRecipeSelectionUseCase.Result.DestinationNotFound missing -> new S2CPayloads.ConfirmRecipeResponse(
					request.requestId(),
					S2CPayloads.ConfirmRecipeStatus.DESTINATION_NOT_FOUND,
					Optional.empty(),
					Optional.empty(),
					Optional.of(missing.listId().value()));
		};
	}

	/**
	 * Manual additions share manualResult with the other manual commands; the CommandKind passed
	 * in tells the client which command the status belongs to.
	 */
	private S2CPayloads.CommandResponse handleAddManual(C2SPayloads.AddManual request) {
		ManualResourceCommands.Result result = manualCommands.add(
				authenticatedPlayerId,
				NetworkModelMapper.toDomain(request.destination()),
				NetworkModelMapper.itemRef(request.itemId()),
				NetworkModelMapper.positiveQuantity(request.quantity()));
		return manualResult(request.requestId(), S2CPayloads.CommandKind.ADD_MANUAL, result);
	}

	private S2CPayloads.CommandResponse handleIncrementTarget(C2SPayloads.IncrementTarget request) {
		// An increment addresses an existing entry by list id and entry id, and its amount passes
		// the same positive-quantity conversion as a new addition.
		TargetEntryCommands.Result result = targetCommands.increment(
				authenticatedPlayerId,
				NetworkModelMapper.resourceListId(request.listId()),
				NetworkModelMapper.entryId(request.entryId()),
				NetworkModelMapper.positiveQuantity(request.amount()));
		return targetResult(request.requestId(), S2CPayloads.CommandKind.INCREMENT_TARGET, result);
	}

	private S2CPayloads.CommandResponse handleIncrementManual(C2SPayloads.IncrementManual request) {
		ManualResourceCommands.Result result = manualCommands.increment(
				authenticatedPlayerId,
				NetworkModelMapper.resourceListId(request.listId()),
				NetworkModelMapper.entryId(request.entryId()),
				NetworkModelMapper.positiveQuantity(request.amount()));
		return manualResult(request.requestId(), S2CPayloads.CommandKind.INCREMENT_MANUAL, result);
	}

	private S2CPayloads.CommandResponse handleRemoveTarget(C2SPayloads.RemoveTarget request) {
		// Removals carry no amount, only the list and entry ids.
		TargetEntryCommands.Result result = targetCommands.remove(
				authenticatedPlayerId,
				NetworkModelMapper.resourceListId(request.listId()),
				NetworkModelMapper.entryId(request.entryId()));
		return targetResult(request.requestId(), S2CPayloads.CommandKind.REMOVE_TARGET, result);
	}

	private S2CPayloads.CommandResponse handleRemoveManual(C2SPayloads.RemoveManual request) {
		ManualResourceCommands.Result result = manualCommands.remove(
				authenticatedPlayerId,
				NetworkModelMapper.resourceListId(request.listId()),
				NetworkModelMapper.entryId(request.entryId()));
		return manualResult(request.requestId(), S2CPayloads.CommandKind.REMOVE_MANUAL, result);
	}

	private S2CPayloads.CommandResponse handleCreateCustomList(C2SPayloads.CreateCustomList request) {
		ResourceListCommands.CreateResult.Created result = (ResourceListCommands.CreateResult.Created)
				listCommands.createCustomList(authenticatedPlayerId, NetworkModelMapper.customListName(request.name()));
		// Replies CREATED with the new list's id; the entry id slot stays empty because no entry
		// is involved.
		return command(
				request.requestId(),
				S2CPayloads.CommandKind.CREATE_CUSTOM_LIST,
				S2CPayloads.CommandStatus.CREATED,
				Optional.of(result.listId().value()),
				Optional.empty());
	}

	private S2CPayloads.CommandResponse handleSetActiveList(C2SPayloads.SetActiveList request) {
		ResourceListCommands.SetActiveResult result = listCommands.setActiveList(
				authenticatedPlayerId,
				NetworkModelMapper.resourceListId(request.listId()));
		// Both outcomes echo the list id, so the client can match a LIST_NOT_FOUND to the list it
		// asked for.
		return switch (result) {
			case ResourceListCommands.SetActiveResult.ActiveListSet set -> command(
					request.requestId(),
					S2CPayloads.CommandKind.SET_ACTIVE_LIST,
					S2CPayloads.CommandStatus.ACTIVE_LIST_SET,
					Optional.of(set.listId().value()),
					Optional.empty());
			case ResourceListCommands.SetActiveResult.ListNotFound missing -> command(
					request.requestId(),
					S2CPayloads.CommandKind.SET_ACTIVE_LIST,
					S2CPayloads.CommandStatus.LIST_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.empty());
		};
	}

	private S2CPayloads.CommandResponse handleDeleteCustomList(C2SPayloads.DeleteCustomList request) {
		ResourceListCommands.DeleteResult result = listCommands.deleteCustomList(
				authenticatedPlayerId,
				NetworkModelMapper.resourceListId(request.listId()));
		// All three outcomes echo the list id, and the default list is refused with its own status
		// rather than a generic failure.
		return switch (result) {
			case ResourceListCommands.DeleteResult.Deleted deleted -> command(
					request.requestId(),
					S2CPayloads.CommandKind.DELETE_CUSTOM_LIST,
					S2CPayloads.CommandStatus.DELETED,
					Optional.of(deleted.listId().value()),
					Optional.empty());
			case ResourceListCommands.DeleteResult.ListNotFound missing -> command(
					request.requestId(),
					S2CPayloads.CommandKind.DELETE_CUSTOM_LIST,
					S2CPayloads.CommandStatus.LIST_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.empty());
			case ResourceListCommands.DeleteResult.DefaultListCannotBeDeleted rejected -> command(
					request.requestId(),
					S2CPayloads.CommandKind.DELETE_CUSTOM_LIST,
					S2CPayloads.CommandStatus.DEFAULT_LIST_CANNOT_BE_DELETED,
					Optional.of(rejected.listId().value()),
					Optional.empty());
		};
	}

	/**
	 * Shared by target increment and removal, echoing the caller's CommandKind. UPDATED puts the
	 * mapped entry in the sixth field, the target-entry slot, and leaves the seventh, manual-entry
	 * slot empty.
	 */
	private static S2CPayloads.CommandResponse targetResult(long requestId, S2CPayloads.CommandKind command, TargetEntryCommands.Result result) {
		return switch (result) {
			case TargetEntryCommands.Result.Updated updated -> new S2CPayloads.CommandResponse(
					requestId,
					command,
					S2CPayloads.CommandStatus.UPDATED,
					Optional.of(updated.listId().value()),
					Optional.of(updated.entry().id().value()),
					Optional.of(NetworkModelMapper.toWire(updated.entry())),
					Optional.empty());
			// REMOVED returns the ids of the list and of the removed entry, but no entry body.
			case TargetEntryCommands.Result.Removed removed -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.REMOVED,
					Optional.of(removed.listId().value()),
					Optional.of(removed.entryId().value()));
			case TargetEntryCommands.Result.ListNotFound missing -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.LIST_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.empty());
			case TargetEntryCommands.Result.EntryNotFound missing -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.ENTRY_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.of(missing.entryId().value()));
		};
	}

	/**
	 * Mirror of targetResult for manual entries: UPDATED fills the seventh, manual-entry slot
	 * instead of the sixth. DESTINATION_NOT_FOUND is mapped here and not in targetResult, because
	 * only manual additions take a destination.
	 */
	private static S2CPayloads.CommandResponse manualResult(long requestId, S2CPayloads.CommandKind command, ManualResourceCommands.Result result) {
		return switch (result) {
			case ManualResourceCommands.Result.Updated updated -> new S2CPayloads.CommandResponse(
					requestId,
					command,
					S2CPayloads.CommandStatus.UPDATED,
					Optional.of(updated.listId().value()),
					Optional.of(updated.entry().id().value()),
					Optional.empty(),
					Optional.of(NetworkModelMapper.toWire(updated.entry())));
			case ManualResourceCommands.Result.Removed removed -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.REMOVED,
					Optional.of(removed.listId().value()),
					Optional.of(removed.entryId().value()));
			case ManualResourceCommands.Result.DestinationNotFound missing -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.DESTINATION_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.empty());
			case ManualResourceCommands.Result.ListNotFound missing -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.LIST_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.empty());
			case ManualResourceCommands.Result.EntryNotFound missing -> command(
					requestId,
					command,
					S2CPayloads.CommandStatus.ENTRY_NOT_FOUND,
					Optional.of(missing.listId().value()),
					Optional.of(missing.entryId().value()));
		};
	}

	/**
	 * Builds an AddTarget reply with every optional slot empty, for statuses that carry nothing
	 * but the status itself.
	 */
	private static S2CPayloads.AddTargetResponse addTargetStatus(long requestId, S2CPayloads.AddTargetStatus status) {
		return new S2CPayloads.AddTargetResponse(
				requestId,
				status,
				Optional.empty(),
				Optional.empty(),
				Optional.empty(),
				Optional.empty());
	}

	/**
	 * ConfirmRecipe counterpart of addTargetStatus: all three optional slots are empty.
	 */
	private static S2CPayloads.ConfirmRecipeResponse confirmStatus(long requestId, S2CPayloads.ConfirmRecipeStatus status) {
		return new S2CPayloads.ConfirmRecipeResponse(
				requestId,
				status,
				Optional.empty(),
				Optional.empty(),
				Optional.empty());
	}

	/**
	 * Builds a command reply with both entry-body slots empty; only the UPDATED cases in
	 * targetResult and manualResult construct CommandResponse directly to fill one.
	 */
	private static S2CPayloads.CommandResponse command(
			long requestId,
			S2CPayloads.CommandKind command,
			S2CPayloads.CommandStatus status,
			Optional<UUID> listId,
			Optional<UUID> entryId) {
		return new S2CPayloads.CommandResponse(
				requestId,
				command,
				status,
				listId,
				entryId,
				Optional.empty(),
				Optional.empty());
	}

	/**
	 * Picks the response type the client expects for this request, so even an error arrives as the
	 * right reply. The four non-command requests get their own response types, and the eight
	 * commands share CommandResponse.
	 */
	private static S2CPayloads.S2CPayload invalidResponse(C2SPayloads.C2SPayload request) {
		return switch (request) {
			case C2SPayloads.RequestLists value -> new S2CPayloads.ListsResponse(
					value.requestId(),
					S2CPayloads.QueryStatus.INVALID_REQUEST,
					Optional.empty());
			// The list id is echoed as it came from the payload, so it is available even when its
			// conversion is what failed.
			case C2SPayloads.RequestProgress value -> new S2CPayloads.ProgressResponse(
					value.requestId(),
					S2CPayloads.ProgressStatus.INVALID_REQUEST,
					value.listId(),
					Optional.empty());
			case C2SPayloads.AddTarget value -> addTargetStatus(value.requestId(), S2CPayloads.AddTargetStatus.INVALID_REQUEST);
			case C2SPayloads.ConfirmRecipe value -> confirmStatus(value.requestId(), S2CPayloads.ConfirmRecipeStatus.INVALID_REQUEST);
			// Any payload reaching the default is one of the eight commands, so commandKind always
			// finds a match from here.
			default -> failedCommandResponse(request, S2CPayloads.CommandStatus.INVALID_REQUEST);
		};
	}

	/**
	 * Same mapping as invalidResponse, with INTERNAL_ERROR in place of INVALID_REQUEST.
	 */
	private static S2CPayloads.S2CPayload internalErrorResponse(C2SPayloads.C2SPayload request) {
		return switch (request) {
			case C2SPayloads.RequestLists value -> new S2CPayloads.ListsResponse(
					value.requestId(),
					S2CPayloads.QueryStatus.INTERNAL_ERROR,
					Optional.empty());
			case C2SPayloads.RequestProgress value -> new S2CPayloads.ProgressResponse(
					value.requestId(),
					S2CPayloads.ProgressStatus.INTERNAL_ERROR,
					value.listId(),
					Optional.empty());
			case C2SPayloads.AddTarget value -> addTargetStatus(value.requestId(), S2CPayloads.AddTargetStatus.INTERNAL_ERROR);
			case C2SPayloads.ConfirmRecipe value -> confirmStatus(value.requestId(), S2CPayloads.ConfirmRecipeStatus.INTERNAL_ERROR);
			default -> failedCommandResponse(request, S2CPayloads.CommandStatus.INTERNAL_ERROR);
		};
	}

	/**
	 * Failure replies name the command but leave the list and entry ids empty, since the failure
	 * may have come before any id was converted.
	 */
	private static S2CPayloads.CommandResponse failedCommandResponse(C2SPayloads.C2SPayload request, S2CPayloads.CommandStatus status) {
		return command(request.requestId(), commandKind(request), status, Optional.empty(), Optional.empty());
	}

	/**
	 * Maps a command payload to the kind echoed in its reply; the default is reached only for the
	 * four non-command payloads, which both callers of failedCommandResponse route elsewhere
	 * first.
	 */
	private static S2CPayloads.CommandKind commandKind(C2SPayloads.C2SPayload request) {
		return switch (request) {
			case C2SPayloads.AddManual ignored -> S2CPayloads.CommandKind.ADD_MANUAL;
			case C2SPayloads.IncrementTarget ignored -> S2CPayloads.CommandKind.INCREMENT_TARGET;
			case C2SPayloads.IncrementManual ignored -> S2CPayloads.CommandKind.INCREMENT_MANUAL;
			case C2SPayloads.RemoveTarget ignored -> S2CPayloads.CommandKind.REMOVE_TARGET;
			case C2SPayloads.RemoveManual ignored -> S2CPayloads.CommandKind.REMOVE_MANUAL;
			case C2SPayloads.CreateCustomList ignored -> S2CPayloads.CommandKind.CREATE_CUSTOM_LIST;
			case C2SPayloads.SetActiveList ignored -> S2CPayloads.CommandKind.SET_ACTIVE_LIST;
			case C2SPayloads.DeleteCustomList ignored -> S2CPayloads.CommandKind.DELETE_CUSTOM_LIST;
			default -> throw new IllegalArgumentException("Not a command payload");
		};
	}
}
