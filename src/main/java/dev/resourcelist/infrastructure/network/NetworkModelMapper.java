/*
 * Converts inbound wire DTOs into domain ids, refs, destinations, quantities and names, and turns
 * application views and progress results into WireModels records for sending. Inbound methods
 * check nulls, Optional presence and ranges themselves, and rewrap DomainException from ItemRef
 * and RecipeRef construction, so bad client data surfaces as InvalidNetworkRequestException.
 * Outbound toWire overloads each map one level and call each other down the tree: list progress to
 * resource progress, then to demand, descriptor, sources, availability and issues. Ids go out as
 * their raw values and enum reasons by name. Every method is static and no state is kept.
 */
package dev.resourcelist.infrastructure.network;

import dev.resourcelist.application.destination.FrozenListDestination;
import dev.resourcelist.application.destination.ListDestination;
import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.RecipeCandidate;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.resource.ResourceAvailability;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceDemandSource;
import dev.resourcelist.application.resource.ResourceListProgress;
import dev.resourcelist.application.resource.ResourceListProgressIssue;
import dev.resourcelist.application.resource.ResourceProgress;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.application.resource.TargetProgressIssue;
import dev.resourcelist.application.view.ManualResourceEntryView;
import dev.resourcelist.application.view.PlayerResourceListsView;
import dev.resourcelist.application.view.ResourceListView;
import dev.resourcelist.application.view.TargetEntryView;
import dev.resourcelist.domain.exception.DomainException;
import dev.resourcelist.domain.model.EntryId;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.domain.model.ResourceList;
import dev.resourcelist.domain.model.ResourceListId;
import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.server.InvalidNetworkRequestException;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;

/** Maps between wire DTOs and application/domain models, validating inbound data. */
public final class NetworkModelMapper {

    private NetworkModelMapper() {}

    /**
     * ACTIVE and DEFAULT must carry no explicit id and EXPLICIT must carry one, so kind EXPLICIT
     * with Optional.empty() fails with "Missing explicit list id" and ACTIVE with an id present
     * fails too.
     */
    public static ListDestination toDomain(WireModels.ListDestinationData data) {
        // Switching on a null enum would throw NullPointerException, so a null kind is rejected
        // first to report it as a request error instead.
        if (data == null || data.kind() == null) throw invalid("List destination is incomplete");
        return switch (data.kind()) {
            case ACTIVE -> {
                requireEmpty(data.explicitListId(), "ACTIVE destination");
                yield ListDestination.active();
            }
            case DEFAULT -> {
                requireEmpty(data.explicitListId(), "DEFAULT destination");
                yield ListDestination.defaultList();
            }
            case EXPLICIT ->
                ListDestination.explicit(
                        new ResourceListId(requirePresent(data.explicitListId(), "explicit list id")));
        };
    }

    /**
     * Frozen destinations have no ACTIVE kind, so only DEFAULT and EXPLICIT are accepted, with the
     * same id rules as the live destination mapping.
     */
    public static FrozenListDestination toDomain(WireModels.FrozenListDestinationData data) {
        if (data == null || data.kind() == null) throw invalid("Frozen destination is incomplete");
        return switch (data.kind()) {
            case DEFAULT -> {
                requireEmpty(data.explicitListId(), "frozen DEFAULT destination");
                yield FrozenListDestination.defaultList();
            }
            case EXPLICIT ->
                FrozenListDestination.explicit(
                        new ResourceListId(requirePresent(data.explicitListId(), "explicit list id")));
        };
    }

    public static ResourceListId resourceListId(UUID value) {
        if (value == null) throw invalid("Resource list id is missing");
        return new ResourceListId(value);
    }

    public static EntryId entryId(UUID value) {
        if (value == null) throw invalid("Entry id is missing");
        return new EntryId(value);
    }

    /**
     * Validation is left to the ItemRef constructor; any DomainException it throws is rewrapped
     * with the original kept as cause.
     */
    public static ItemRef itemRef(String value) {
        try {
            return new ItemRef(value);
        } catch (DomainException exception) {
            throw new InvalidNetworkRequestException("Invalid item id", exception);
        }
    }

    public static RecipeRef recipeRef(String value) {
        try {
            return new RecipeRef(value);
        } catch (DomainException exception) {
            throw new InvalidNetworkRequestException("Invalid recipe id", exception);
        }
    }

    /**
     * Zero and negative values are rejected, so 0 throws and 1 is returned; there is no upper
     * bound here.
     */
    public static long positiveQuantity(long value) {
        if (value <= 0L) throw invalid("Quantity must be positive");
        return value;
    }

    /**
     * Whitespace-only names fail the strip check, and length is counted in code points, so a
     * character outside the Basic Multilingual Plane counts once though it takes two chars. The
     * accepted value is returned unstripped.
     */
    public static String customListName(String value) {
        if (value == null
                || value.strip().isEmpty()
                || value.codePointCount(0, value.length()) > ResourceList.MAX_CUSTOM_NAME_CODE_POINTS) {
            throw invalid("Invalid custom list name");
        }
        return value;
    }

    /**
     * Mirrors the inbound frozen mapping: DEFAULT goes out with an empty id and EXPLICIT with the
     * list's UUID, so the result passes the checks made on the way in.
     */
    public static WireModels.FrozenListDestinationData toWire(FrozenListDestination destination) {
        return switch (destination) {
            case FrozenListDestination.Default ignored ->
                    new WireModels.FrozenListDestinationData(
                            WireModels.FrozenDestinationKind.DEFAULT, Optional.empty());
            case FrozenListDestination.Explicit explicit ->
                    new WireModels.FrozenListDestinationData(
                            WireModels.FrozenDestinationKind.EXPLICIT, Optional.of(explicit.listId().value()));
        };
    }

    public static WireModels.RecipeCandidateData toWire(RecipeCandidate candidate) {
        return new WireModels.RecipeCandidateData(
                candidate.recipe().value(),
                candidate.output().value(),
                candidate.outputCount());
    }

    /**
     * Packs a pending recipe choice: the target item, requested quantity, where the entry will be
     * filed, and the candidates mapped in their given order.
     */
    public static WireModels.RecipeSelectionData toWire(
            ItemRef target, long quantity, FrozenListDestination destination, List<RecipeCandidate> candidates) {
        return new WireModels.RecipeSelectionData(
                target.value(),
                quantity,
                toWire(destination),
                candidates.stream().map(NetworkModelMapper::toWire).toList());
    }

    public static WireModels.TargetEntryData toWire(TargetEntryView entry) {
        return new WireModels.TargetEntryData(
                entry.id().value(), entry.item().value(), entry.recipe().value(), entry.quantity());
    }

    public static WireModels.ManualResourceEntryData toWire(ManualResourceEntryView entry) {
        return new WireModels.ManualResourceEntryData(
                entry.id().value(), entry.item().value(), entry.quantity());
    }

    /**
     * Default and active list ids stay optional on the wire; each list is mapped by the private
     * ResourceListView overload.
     */
    public static WireModels.PlayerResourceListsData toWire(PlayerResourceListsView view) {
        return new WireModels.PlayerResourceListsData(
                view.defaultListId().map(ResourceListId::value),
                view.activeListId().map(ResourceListId::value),
                view.lists().stream().map(NetworkModelMapper::toWire).toList());
    }

    /**
     * Targets and manual resources are mapped with the public entry overloads, keeping list order.
     */
    private static WireModels.ResourceListData toWire(ResourceListView list) {
        return new WireModels.ResourceListData(
                list.id().value(),
                list.customName(),
                list.isDefault(),
                list.isActive(),
                list.targets().stream().map(NetworkModelMapper::toWire).toList(),
                list.manualResources().stream().map(NetworkModelMapper::toWire).toList());
    }

    /**
     * Top of the progress tree: per-resource progress, per-target issues and list-level issues are
     * each mapped element by element in order.
     */
    public static WireModels.ResourceListProgressData toWire(ResourceListProgress progress) {
        return new WireModels.ResourceListProgressData(
                progress.listId().value(),
                progress.resources().stream().map(NetworkModelMapper::toWire).toList(),
                progress.targetIssues().stream().map(NetworkModelMapper::toWire).toList(),
                progress.issues().stream().map(NetworkModelMapper::toWire).toList());
    }

    private static WireModels.ResourceProgressData toWire(ResourceProgress progress) {
        return new WireModels.ResourceProgressData(
                toWire(progress.demand()),
                toWire(progress.availability()),
                progress.issues().stream().map(NetworkModelMapper::toWire).toList());
    }

    private static WireModels.DemandData toWire(ResourceDemand demand) {
        return new WireModels.DemandData(
                demand.id().value(),
                toWire(demand.descriptor()),
                demand.requiredQuantity(),
                demand.sources().stream().map(NetworkModelMapper::toWire).toList(),
                demand.issues().stream().map(NetworkModelMapper::toWire).toList());
    }

    /**
     * A descriptor becomes a kind, an optional tag id and an item list; the tag id is filled only
     * for TAG, and EXACT_ITEM sends a single-item list.
     */
    private static WireModels.IngredientDescriptorData toWire(IngredientDescriptor descriptor) {
        return switch (descriptor) {
            case IngredientDescriptor.ExactItem exact ->
                    new WireModels.IngredientDescriptorData(
                            WireModels.IngredientKind.EXACT_ITEM,
                            Optional.empty(),
                            List.of(exact.item().value()));
            case IngredientDescriptor.Tag tag ->
                    new WireModels.IngredientDescriptorData(
                            WireModels.IngredientKind.TAG,
                            Optional.of(tag.tag().value()),
                            tag.previewItems().stream().map(ItemRef::value).toList());
            case IngredientDescriptor.Alternatives alternatives ->
                    new WireModels.IngredientDescriptorData(
                            WireModels.IngredientKind.ALTERNATIVES,
                            Optional.empty(),
                            alternatives.items().stream().map(ItemRef::value).toList());
            case IngredientDescriptor.OpaqueCustom opaque ->
                    new WireModels.IngredientDescriptorData(
                            WireModels.IngredientKind.OPAQUE_CUSTOM,
                            Optional.empty(),
                            opaque.previewItems().stream().map(ItemRef::value).toList());
        };
    }

    /**
     * Both kinds share one record: the entry id field holds the target entry id or the manual
     * entry id depending on kind, and manual sources send empty recipe and requirement ids with an
     * empty occurrence list.
     */
    private static WireModels.DemandSourceData toWire(ResourceDemandSource source) {
        return switch (source) {
            case ResourceDemandSource.TargetRequirement target ->
                    new WireModels.DemandSourceData(
                            WireModels.DemandSourceKind.TARGET_REQUIREMENT,
                            target.targetEntryId().value(),
                            Optional.of(target.recipe().value()),
                            Optional.of(target.requirementId().value()),
                            target.sourceOccurrences(),
                            target.contributedQuantity());
            case ResourceDemandSource.ManualResource manual ->
                    new WireModels.DemandSourceData(
                            WireModels.DemandSourceKind.MANUAL_RESOURCE,
                            manual.manualEntryId().value(),
                            Optional.empty(),
                            Optional.empty(),
                            List.of(),
                            manual.contributedQuantity());
        };
    }

    /**
     * Known availability sends both raw and allocated quantities and no issue; Unknown sends empty
     * quantities and carries its issue instead.
     */
    private static WireModels.AvailabilityData toWire(ResourceAvailability availability) {
        return switch (availability) {
            case ResourceAvailability.Known known ->
                    new WireModels.AvailabilityData(
                            WireModels.AvailabilityKind.KNOWN,
                            OptionalLong.of(known.rawAvailableQuantity()),
                            OptionalLong.of(known.allocatedAvailableQuantity()),
                            Optional.empty());
            case ResourceAvailability.Unknown unknown ->
                    new WireModels.AvailabilityData(
                            WireModels.AvailabilityKind.UNKNOWN,
                            OptionalLong.empty(),
                            OptionalLong.empty(),
                            Optional.of(toWire(unknown.issue())));
        };
    }

    /**
     * Reasons are sent as enum constant names, so renaming a constant changes what goes over the
     * wire.
     */
    private static WireModels.ResourceIssueData toWire(ResourceProgressIssue issue) {
        return new WireModels.ResourceIssueData(
                issue.reason().name(), issue.costIssue().map(Enum::name));
    }

    private static WireModels.RecipeCostIssueData toWire(RecipeCostIssue issue) {
        return new WireModels.RecipeCostIssueData(issue.reason().name(), issue.sourceOccurrences());
    }

    /**
     * Each detail is mapped by the toWire overload that matches its type.
     */
    private static WireModels.TargetProgressIssueData toWire(TargetProgressIssue issue) {
        return new WireModels.TargetProgressIssueData(
                issue.targetEntryId().value(),
                issue.recipe().value(),
                issue.reason().name(),
                issue.details().stream().map(NetworkModelMapper::toWire).toList());
    }

    private static WireModels.ResourceListProgressIssueData toWire(ResourceListProgressIssue issue) {
        return new WireModels.ResourceListProgressIssueData(
                issue.reason().name(),
                toWire(issue.descriptor()),
                issue.sources().stream().map(NetworkModelMapper::toWire).toList());
    }

    /**
     * A null Optional is treated like an empty one, giving "Missing " plus the name.
     */
    private static <T> T requirePresent(Optional<T> value, String name) {
        if (value == null || value.isEmpty()) throw invalid("Missing " + name);
        return value.get();
    }

    /**
     * A null Optional is rejected too, so a DTO must supply Optional.empty() rather than null for
     * the id.
     */
    private static void requireEmpty(Optional<?> value, String name) {
        if (value == null || value.isPresent()) {
            throw invalid(name + " must not carry an explicit list id");
        }
    }

    /**
     * Returns the exception instead of throwing it so callers write throw invalid(...), which lets
     * the compiler see the throw inside switch arms and expressions.
     */
    private static InvalidNetworkRequestException invalid(String message) {
        return new InvalidNetworkRequestException(message);
    }
}
