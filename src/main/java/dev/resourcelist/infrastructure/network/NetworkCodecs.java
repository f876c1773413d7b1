/*
 * Converts the resource-list wire records to and from Minecraft registry-aware network buffers.
 * Each record has a private write method and a read method that must handle the same fields in the
 * same order, because the stream has no field tags or per-record length. Nested records are
 * written inline by calling the child writer from the parent writer, and the same holds for
 * readers. Lists carry a varint count checked against a per-field limit, optionals carry a boolean
 * presence flag, and enums travel as varint ordinals. The public StreamCodec constants wrap the
 * top-level pairs for packet registration.
 */
package dev.resourcelist.infrastructure.network;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class NetworkCodecs {
    /**
     * Size limits shared by encoder and decoder, so both ends enforce the same bounds. The three
     * *_LENGTH values cap strings passed to writeUtf/readUtf. The MAX_* values cap list counts in
     * writeList/readList.
     */
    public static final int IDENTIFIER_MAX_LENGTH = 256;
    public static final int CUSTOM_NAME_MAX_LENGTH = 128;
    public static final int INTERNAL_ID_MAX_LENGTH = 1024;
    public static final int MAX_LISTS = 256;
    public static final int MAX_ENTRIES_PER_LIST = 4096;
    public static final int MAX_RECIPE_CANDIDATES = 512;
    public static final int MAX_PROGRESS_RESOURCES = 4096;
    public static final int MAX_SOURCES = 4096;
    public static final int MAX_ISSUES = 1024;
    public static final int MAX_PREVIEW_ITEMS = 256;
    public static final int MAX_OCCURRENCES = 4096;

    /**
     * Each codec pairs a writer with its reader through codec(). The writer and reader are static
     * methods, so the method bodies are not run when the constants are initialised. Their
     * recursive use of FROZEN_LIST_DESTINATION and RECIPE_CANDIDATE from inside other writers
     * therefore only needs those fields to be set by the time a packet is encoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WireModels.ListDestinationData> LIST_DESTINATION =
            codec(NetworkCodecs::writeListDestination, NetworkCodecs::readListDestination);
    public static final StreamCodec<RegistryFriendlyByteBuf, WireModels.FrozenListDestinationData> FROZEN_LIST_DESTINATION =
            codec(NetworkCodecs::writeFrozenListDestination, NetworkCodecs::readFrozenListDestination);
    public static final StreamCodec<RegistryFriendlyByteBuf, WireModels.RecipeCandidateData> RECIPE_CANDIDATE =
            codec(NetworkCodecs::writeRecipeCandidate, NetworkCodecs::readRecipeCandidate);
    public static final StreamCodec<RegistryFriendlyByteBuf, WireModels.RecipeSelectionData> RECIPE_SELECTION =
            codec(NetworkCodecs::writeRecipeSelection, NetworkCodecs::readRecipeSelection);
    public static final StreamCodec<RegistryFriendlyByteBuf, WireModels.PlayerResourceListsData> PLAYER_RESOURCE_LISTS =
            codec(NetworkCodecs::writePlayerResourceLists, NetworkCodecs::readPlayerResourceLists);
    public static final StreamCodec<RegistryFriendlyByteBuf, WireModels.ResourceListProgressData> RESOURCE_LIST_PROGRESS =
            codec(NetworkCodecs::writeResourceListProgress, NetworkCodecs::readResourceListProgress);

    private NetworkCodecs() {
    }

    /**
     * Layout is a varint ordinal of the kind, then a presence flag and a 16-byte UUID if an
     * explicit list id is present.
     */
    private static void writeListDestination(RegistryFriendlyByteBuf buffer, WireModels.ListDestinationData value) {
        writeEnum(buffer, value.kind());
        writeOptionalUuid(buffer, value.explicitListId());
    }

    private static WireModels.ListDestinationData readListDestination(RegistryFriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the kind is read before the UUID,
        // matching the write order.
        return new WireModels.ListDestinationData(readEnum(buffer, WireModels.DestinationKind.class), readOptionalUuid(buffer));
    }

    /**
     * Same byte layout as the plain destination, but decoded against FrozenDestinationKind. The
     * ordinal is therefore only meaningful with the enum the reader names.
     */
    private static void writeFrozenListDestination(RegistryFriendlyByteBuf buffer, WireModels.FrozenListDestinationData value) {
        writeEnum(buffer, value.kind());
        writeOptionalUuid(buffer, value.explicitListId());
    }

    private static WireModels.FrozenListDestinationData readFrozenListDestination(RegistryFriendlyByteBuf buffer) {
        return new WireModels.FrozenListDestinationData(readEnum(buffer, WireModels.FrozenDestinationKind.class), readOptionalUuid(buffer));
    }

    /**
     * Two identifier strings, then an optional count. An absent count costs one byte and a present
     * one costs nine.
     */
    private static void writeRecipeCandidate(RegistryFriendlyByteBuf buffer, WireModels.RecipeCandidateData value) {
        writeResourceLocation(buffer, value.recipeId());
        writeResourceLocation(buffer, value.outputItemId());
        writeOptionalLong(buffer, value.outputCount());
    }

    private static WireModels.RecipeCandidateData readRecipeCandidate(RegistryFriendlyByteBuf buffer) {
        // The first readResourceLocation result becomes the recipe id and the second the output
        // item id, by left-to-right argument evaluation.
        return new WireModels.RecipeCandidateData(
                readResourceLocation(buffer), readResourceLocation(buffer), readOptionalLong(buffer));
    }

    /**
     * The destination is embedded without a length prefix. Its reader must consume exactly what
     * its writer produced before the candidate list count is read.
     */
    private static void writeRecipeSelection(RegistryFriendlyByteBuf buffer, WireModels.RecipeSelectionData value) {
        writeResourceLocation(buffer, value.targetItemId());
        buffer.writeLong(value.quantity());
        FROZEN_LIST_DESTINATION.encode(buffer, value.destination());
        // At most 512 candidates. A 513th makes writeList throw before the count is written.
        writeList(buffer, value.candidates(), MAX_RECIPE_CANDIDATES, RECIPE_CANDIDATE::encode);
    }

    private static WireModels.RecipeSelectionData readRecipeSelection(RegistryFriendlyByteBuf buffer) {
        return new WireModels.RecipeSelectionData(
                readResourceLocation(buffer),
                buffer.readLong(),
                FROZEN_LIST_DESTINATION.decode(buffer),
                readList(buffer, MAX_RECIPE_CANDIDATES, RECIPE_CANDIDATE::decode));
    }

    /**
     * Fixed-order layout: entry UUID, item id, recipe id, then an 8-byte quantity. readTargetEntry
     * rebuilds it in the same order.
     */
    private static void writeTargetEntry(RegistryFriendlyByteBuf buffer, WireModels.TargetEntryData value) {
        buffer.writeUUID(value.entryId());
        writeResourceLocation(buffer, value.itemId());
        writeResourceLocation(buffer, value.recipeId());
        buffer.writeLong(value.quantity());
    }

    private static WireModels.TargetEntryData readTargetEntry(RegistryFriendlyByteBuf buffer) {
        return new WireModels.TargetEntryData(
                buffer.readUUID(), readResourceLocation(buffer), readResourceLocation(buffer), buffer.readLong());
    }

    private static void writeManualEntry(RegistryFriendlyByteBuf buffer, WireModels.ManualResourceEntryData value) {
        buffer.writeUUID(value.entryId());
        writeResourceLocation(buffer, value.itemId());
        buffer.writeLong(value.quantity());
    }

    private static WireModels.ManualResourceEntryData readManualEntry(RegistryFriendlyByteBuf buffer) {
        return new WireModels.ManualResourceEntryData(
                buffer.readUUID(), readResourceLocation(buffer), buffer.readLong());
    }

    /**
     * The two booleans are written isDefault first, then isActive. readResourceList passes them
     * positionally in the same order, so swapping either side silently swaps the flags.
     */
    private static void writeResourceList(RegistryFriendlyByteBuf buffer, WireModels.ResourceListData value) {
        buffer.writeUUID(value.listId());
        writeOptionalString(buffer, value.customName(), CUSTOM_NAME_MAX_LENGTH);
        buffer.writeBoolean(value.isDefault());
        buffer.writeBoolean(value.isActive());
        // Targets and manual resources each have their own 4096 cap. One list can therefore carry
        // up to 8192 entries.
        writeList(buffer, value.targets(), MAX_ENTRIES_PER_LIST, NetworkCodecs::writeTargetEntry);
        writeList(buffer, value.manualResources(), MAX_ENTRIES_PER_LIST, NetworkCodecs::writeManualEntry);
    }

    private static WireModels.ResourceListData readResourceList(RegistryFriendlyByteBuf buffer) {
        return new WireModels.ResourceListData(
                buffer.readUUID(),
                readOptionalString(buffer, CUSTOM_NAME_MAX_LENGTH),
                buffer.readBoolean(),
                buffer.readBoolean(),
                readList(buffer, MAX_ENTRIES_PER_LIST, NetworkCodecs::readTargetEntry),
                readList(buffer, MAX_ENTRIES_PER_LIST, NetworkCodecs::readManualEntry));
    }

    /**
     * The worst case is 256 lists of 4096 targets plus 4096 manual entries each, so up to
     * 2,097,152 entries in one payload before the count checks reject anything.
     */
    private static void writePlayerResourceLists(RegistryFriendlyByteBuf buffer, WireModels.PlayerResourceListsData value) {
        writeOptionalUuid(buffer, value.defaultListId());
        writeOptionalUuid(buffer, value.activeListId());
        writeList(buffer, value.lists(), MAX_LISTS, NetworkCodecs::writeResourceList);
    }

    private static WireModels.PlayerResourceListsData readPlayerResourceLists(RegistryFriendlyByteBuf buffer) {
        return new WireModels.PlayerResourceListsData(
                readOptionalUuid(buffer), readOptionalUuid(buffer), readList(buffer, MAX_LISTS, NetworkCodecs::readResourceList));
    }

    /**
     * An optional tag id, limited like an identifier, is followed by up to 256 preview item ids.
     */
    private static void writeIngredientDescriptor(RegistryFriendlyByteBuf buffer, WireModels.IngredientDescriptorData value) {
        writeEnum(buffer, value.kind());
        writeOptionalString(buffer, value.tagId(), IDENTIFIER_MAX_LENGTH);
        writeList(buffer, value.itemIds(), MAX_PREVIEW_ITEMS, NetworkCodecs::writeResourceLocation);
    }

    private static WireModels.IngredientDescriptorData readIngredientDescriptor(RegistryFriendlyByteBuf buffer) {
        return new WireModels.IngredientDescriptorData(
                readEnum(buffer, WireModels.IngredientKind.class),
                readOptionalString(buffer, IDENTIFIER_MAX_LENGTH),
                readList(buffer, MAX_PREVIEW_ITEMS, NetworkCodecs::readResourceLocation));
    }

    /**
     * Besides the enum kind and entry UUID, the source has a recipe id bounded as an identifier
     * and a requirement id bounded by the longer internal-id limit.
     */
    private static void writeDemandSource(RegistryFriendlyByteBuf buffer, WireModels.DemandSourceData value) {
        writeEnum(buffer, value.kind());
        buffer.writeUUID(value.entryId());
        writeOptionalString(buffer, value.recipeId(), IDENTIFIER_MAX_LENGTH);
        writeOptionalString(buffer, value.requirementId(), INTERNAL_ID_MAX_LENGTH);
        // Each occurrence is written as a varint. Small values take one byte, and values from 128
        // to 16383 take two.
        writeList(buffer, value.sourceOccurrences(), MAX_OCCURRENCES, (target, occurrence) -> target.writeVarInt(occurrence));
        buffer.writeLong(value.contributedQuantity());
    }

    private static WireModels.DemandSourceData readDemandSource(RegistryFriendlyByteBuf buffer) {
        return new WireModels.DemandSourceData(
                readEnum(buffer, WireModels.DemandSourceKind.class),
                buffer.readUUID(),
                readOptionalString(buffer, IDENTIFIER_MAX_LENGTH),
                readOptionalString(buffer, INTERNAL_ID_MAX_LENGTH),
                readList(buffer, MAX_OCCURRENCES, FriendlyByteBuf::readVarInt),
                buffer.readLong());
    }

    /**
     * A required reason string is followed by an optional cost-issue reason, both under the
     * internal-id length limit.
     */
    private static void writeResourceIssue(RegistryFriendlyByteBuf buffer, WireModels.ResourceIssueData value) {
        writeInternalId(buffer, value.reason());
        writeOptionalString(buffer, value.costIssueReason(), INTERNAL_ID_MAX_LENGTH);
    }

    private static WireModels.ResourceIssueData readResourceIssue(RegistryFriendlyByteBuf buffer) {
        return new WireModels.ResourceIssueData(readInternalId(buffer), readOptionalString(buffer, INTERNAL_ID_MAX_LENGTH));
    }

    /**
     * The demand nests a descriptor, a required quantity and two capped lists inline. readDemand
     * must call the matching readers in this exact sequence.
     */
    private static void writeDemand(RegistryFriendlyByteBuf buffer, WireModels.DemandData value) {
        writeInternalId(buffer, value.demandId());
        writeIngredientDescriptor(buffer, value.descriptor());
        buffer.writeLong(value.requiredQuantity());
        writeList(buffer, value.sources(), MAX_SOURCES, NetworkCodecs::writeDemandSource);
        writeList(buffer, value.issues(), MAX_ISSUES, NetworkCodecs::writeResourceIssue);
    }

    private static WireModels.DemandData readDemand(RegistryFriendlyByteBuf buffer) {
        return new WireModels.DemandData(
                readInternalId(buffer),
                readIngredientDescriptor(buffer),
                buffer.readLong(),
                readList(buffer, MAX_SOURCES, NetworkCodecs::readDemandSource),
                readList(buffer, MAX_ISSUES, NetworkCodecs::readResourceIssue));
    }

    /**
     * The kind ordinal comes first, then two independently optional longs and an optional issue.
     * Each absent value costs only its one-byte flag.
     */
    private static void writeAvailability(RegistryFriendlyByteBuf buffer, WireModels.AvailabilityData value) {
        writeEnum(buffer, value.kind());
        writeOptionalLong(buffer, value.rawAvailable());
        writeOptionalLong(buffer, value.allocatedAvailable());
        writeOptional(buffer, value.unknownIssue(), NetworkCodecs::writeResourceIssue);
    }

    private static WireModels.AvailabilityData readAvailability(RegistryFriendlyByteBuf buffer) {
        return new WireModels.AvailabilityData(
                readEnum(buffer, WireModels.AvailabilityKind.class),
                readOptionalLong(buffer),
                readOptionalLong(buffer),
                readOptional(buffer, NetworkCodecs::readResourceIssue));
    }

    /**
     * Availability and the list of issues follow the demand inline. Each ResourceProgressData
     * therefore has no fixed size, and it can only be skipped by fully decoding it.
     */
    private static void writeResourceProgress(RegistryFriendlyByteBuf buffer, WireModels.ResourceProgressData value) {
        writeDemand(buffer, value.demand());
        writeAvailability(buffer, value.availability());
        writeList(buffer, value.issues(), MAX_ISSUES, NetworkCodecs::writeResourceIssue);
    }

    private static WireModels.ResourceProgressData readResourceProgress(RegistryFriendlyByteBuf buffer) {
        return new WireModels.ResourceProgressData(
                readDemand(buffer), readAvailability(buffer), readList(buffer, MAX_ISSUES, NetworkCodecs::readResourceIssue));
    }

    /**
     * Shares the varint occurrence encoding used by demand sources.
     */
    private static void writeRecipeCostIssue(RegistryFriendlyByteBuf buffer, WireModels.RecipeCostIssueData value) {
        writeInternalId(buffer, value.reason());
        writeList(buffer, value.sourceOccurrences(), MAX_OCCURRENCES, (target, occurrence) -> target.writeVarInt(occurrence));
    }

    private static WireModels.RecipeCostIssueData readRecipeCostIssue(RegistryFriendlyByteBuf buffer) {
        return new WireModels.RecipeCostIssueData(
                readInternalId(buffer), readList(buffer, MAX_OCCURRENCES, FriendlyByteBuf::readVarInt));
    }

    /**
     * The details list reuses MAX_ISSUES as its cap, even though its elements are cost issues.
     */
    private static void writeTargetProgressIssue(RegistryFriendlyByteBuf buffer, WireModels.TargetProgressIssueData value) {
        buffer.writeUUID(value.targetEntryId());
        writeResourceLocation(buffer, value.recipeId());
        writeInternalId(buffer, value.reason());
        writeList(buffer, value.details(), MAX_ISSUES, NetworkCodecs::writeRecipeCostIssue);
    }

    private static WireModels.TargetProgressIssueData readTargetProgressIssue(RegistryFriendlyByteBuf buffer) {
        return new WireModels.TargetProgressIssueData(
                buffer.readUUID(),
                readResourceLocation(buffer),
                readInternalId(buffer),
                readList(buffer, MAX_ISSUES, NetworkCodecs::readRecipeCostIssue));
    }

    /**
     * Reuses the descriptor and demand-source encodings, so any change to those layouts also
     * changes this record.
     */
    private static void writeListProgressIssue(RegistryFriendlyByteBuf buffer, WireModels.ResourceListProgressIssueData value) {
        writeInternalId(buffer, value.reason());
        writeIngredientDescriptor(buffer, value.descriptor());
        writeList(buffer, value.sources(), MAX_SOURCES, NetworkCodecs::writeDemandSource);
    }

    private static WireModels.ResourceListProgressIssueData readListProgressIssue(RegistryFriendlyByteBuf buffer) {
        return new WireModels.ResourceListProgressIssueData(
                readInternalId(buffer), readIngredientDescriptor(buffer), readList(buffer, MAX_SOURCES, NetworkCodecs::readDemandSource));
    }

    /**
     * Top-level progress payload: the list UUID, then three independently capped lists read back
     * in the same order.
     */
    private static void writeResourceListProgress(RegistryFriendlyByteBuf buffer, WireModels.ResourceListProgressData value) {
        buffer.writeUUID(value.listId());
        writeList(buffer, value.resources(), MAX_PROGRESS_RESOURCES, NetworkCodecs::writeResourceProgress);
        writeList(buffer, value.targetIssues(), MAX_ISSUES, NetworkCodecs::writeTargetProgressIssue);
        writeList(buffer, value.issues(), MAX_ISSUES, NetworkCodecs::writeListProgressIssue);
    }

    private static WireModels.ResourceListProgressData readResourceListProgress(RegistryFriendlyByteBuf buffer) {
        return new WireModels.ResourceListProgressData(
                buffer.readUUID(),
                readList(buffer, MAX_PROGRESS_RESOURCES, NetworkCodecs::readResourceProgress),
                readList(buffer, MAX_ISSUES, NetworkCodecs::readTargetProgressIssue),
                readList(buffer, MAX_ISSUES, NetworkCodecs::readListProgressIssue));
    }

    /**
     * Identifiers are sent as bounded UTF strings rather than parsed locations, so no syntax check
     * happens here, only the 256 length limit on both write and read.
     */
    public static void writeResourceLocation(RegistryFriendlyByteBuf buffer, String value) {
        buffer.writeUtf(value, IDENTIFIER_MAX_LENGTH);
    }

    public static String readResourceLocation(RegistryFriendlyByteBuf buffer) {
        return buffer.readUtf(IDENTIFIER_MAX_LENGTH);
    }

    /**
     * Uses the same 128 limit as the optional custom name inside ResourceListData.
     */
    public static void writeCustomName(RegistryFriendlyByteBuf buffer, String value) {
        buffer.writeUtf(value, CUSTOM_NAME_MAX_LENGTH);
    }

    public static String readCustomName(RegistryFriendlyByteBuf buffer) {
        return buffer.readUtf(CUSTOM_NAME_MAX_LENGTH);
    }

    /**
     * Internal ids allow up to 1024 characters, four times the identifier limit.
     */
    private static void writeInternalId(RegistryFriendlyByteBuf buffer, String value) {
        buffer.writeUtf(value, INTERNAL_ID_MAX_LENGTH);
    }

    private static String readInternalId(RegistryFriendlyByteBuf buffer) {
        return buffer.readUtf(INTERNAL_ID_MAX_LENGTH);
    }

    /**
     * The UUID writer is adapted as a lambda because Writer takes the buffer type used throughout
     * this class.
     */
    private static void writeOptionalUuid(RegistryFriendlyByteBuf buffer, Optional<UUID> value) {
        writeOptional(buffer, value, (target, uuid) -> target.writeUUID(uuid));
    }

    private static Optional<UUID> readOptionalUuid(RegistryFriendlyByteBuf buffer) {
        return readOptional(buffer, FriendlyByteBuf::readUUID);
    }

    /**
     * OptionalLong is not an Optional, so it gets its own pair of methods. The boolean flag comes
     * first, then the 8-byte value only when present.
     */
    private static void writeOptionalLong(RegistryFriendlyByteBuf buffer, OptionalLong value) {
        buffer.writeBoolean(value.isPresent());
        if (value.isPresent()) {
            buffer.writeLong(value.getAsLong());
        }
    }

    private static OptionalLong readOptionalLong(RegistryFriendlyByteBuf buffer) {
        return buffer.readBoolean() ? OptionalLong.of(buffer.readLong()) : OptionalLong.empty();
    }

    /**
     * The caller's maxLength is captured by the lambda, so the same helper serves custom names,
     * identifiers and internal ids.
     */
    private static void writeOptionalString(RegistryFriendlyByteBuf buffer, Optional<String> value, int maxLength) {
        writeOptional(buffer, value, (target, text) -> target.writeUtf(text, maxLength));
    }

    private static Optional<String> readOptionalString(RegistryFriendlyByteBuf buffer, int maxLength) {
        return readOptional(buffer, target -> target.readUtf(maxLength));
    }

    /**
     * The presence flag is always written, even for an empty value. readOptional reads that flag
     * to decide whether to call its reader.
     */
    private static <T> void writeOptional(RegistryFriendlyByteBuf buffer, Optional<T> value, Writer<T> writer) {
        buffer.writeBoolean(value.isPresent());
        value.ifPresent(item -> writer.write(buffer, item));
    }

    private static <T> Optional<T> readOptional(RegistryFriendlyByteBuf buffer, Reader<T> reader) {
        return buffer.readBoolean() ? Optional.of(reader.read(buffer)) : Optional.empty();
    }

    /**
     * The size is checked before the count is written, so an oversized list fails without emitting
     * a count for it. Bytes already written for earlier fields stay in the buffer.
     */
    private static <T> void writeList(RegistryFriendlyByteBuf buffer, List<T> values, int maxSize, Writer<T> writer) {
        if (values.size() > maxSize) {
            throw new EncoderException("Collection size " + values.size() + " exceeds limit " + maxSize);
        }
        buffer.writeVarInt(values.size());
        for (T value : values) {
            writer.write(buffer, value);
        }
    }

    private static <T> List<T> readList(RegistryFriendlyByteBuf buffer, int maxSize, Reader<T> reader) {
        // A malformed varint can decode to a negative number, so both bounds are checked. The
        // check also runs before ArrayList allocates capacity, which keeps the preallocation at
        // most maxSize.
        int size = buffer.readVarInt();
        if (size < 0 || size > maxSize) {
            throw new DecoderException("Collection size " + size + " exceeds limit " + maxSize);
        }
        List<T> values = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            values.add(reader.read(buffer));
        }
        // The result is an unmodifiable copy, so decoded records cannot be mutated through their
        // lists.
        return List.copyOf(values);
    }

    /**
     * Only the ordinal is sent, so both sides need identical constant order. Inserting a constant
     * before an existing one shifts every later ordinal; for example, an old value 2 would decode
     * as the new third constant.
     */
    private static <E extends Enum<E>> void writeEnum(RegistryFriendlyByteBuf buffer, E value) {
        buffer.writeVarInt(value.ordinal());
    }

    private static <E extends Enum<E>> E readEnum(RegistryFriendlyByteBuf buffer, Class<E> enumType) {
        int ordinal = buffer.readVarInt();
        E[] values = enumType.getEnumConstants();
        // Rejects ordinals outside the enum. For a three-constant enum, 0 to 2 decode and 3 or -1
        // throw a DecoderException.
        if (ordinal < 0 || ordinal >= values.length) {
            throw new DecoderException("Invalid " + enumType.getSimpleName() + " ordinal: " + ordinal);
        }
        return values[ordinal];
    }

    /**
     * StreamCodec.of takes an encoder receiving (buffer, value) and a decoder receiving the
     * buffer. The method references adapt Writer and Reader to those shapes.
     */
    private static <T> StreamCodec<RegistryFriendlyByteBuf, T> codec(Writer<T> writer, Reader<T> reader) {
        return StreamCodec.of(writer::write, reader::read);
    }

    /**
     * Local functional types tie the element type to RegistryFriendlyByteBuf, letting one lambda
     * shape serve writeList, writeOptional and codec().
     */
    @FunctionalInterface
    private interface Writer<T> {
        void write(RegistryFriendlyByteBuf buffer, T value);
    }

    /**
     * Reader is the decoding counterpart of Writer. Each implementation must consume exactly the
     * bytes its paired writer produced.
     */
    @FunctionalInterface
    private interface Reader<T> {
        T read(RegistryFriendlyByteBuf buffer);
    }
}
