/*
 * Defines the server-to-client response payloads as records, each carrying a request id, a status
 * enum and, depending on the response, UUIDs and optional list, progress, entry or
 * recipe-selection data. Each record's CODEC writes its fields in a fixed order, and the decoding
 * lambda reads them back in the same order by passing reads as constructor arguments, which Java
 * evaluates left to right. Enums travel as VarInt ordinals and Optionals as a boolean presence
 * flag followed by the value, through the static helpers at the bottom of the class. The compact
 * constructors reject null Optionals, so an absent field is represented only by Optional.empty().
 */
package dev.resourcelist.infrastructure.network.payload;

import dev.resourcelist.infrastructure.network.NetworkCodecs;
import dev.resourcelist.infrastructure.network.NetworkPayloadIds;
import dev.resourcelist.infrastructure.network.dto.WireModels;

import io.netty.handler.codec.DecoderException;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server-to-client custom network responses.
 */
public final class S2CPayloads
{
    /**
     * Not instantiable; the class only groups the nested payload types and their shared static
     * helpers.
     */
    private S2CPayloads()
    {
    }

    /**
     * The sealed permits clause limits implementations to the five response records declared here.
     */
    public sealed interface S2CPayload extends CustomPacketPayload
            permits ListsResponse,
            ProgressResponse,
            AddTargetResponse,
            ConfirmRecipeResponse,
            CommandResponse
    {
        /**
         * Each permitted record writes this value first on the wire, as an eight-byte long.
         */
        long requestId();
    }

    /**
     * Only the ordinal is sent, so reordering or inserting constants changes which status the
     * other side decodes; both sides must share the same declaration order.
     */
    public enum QueryStatus
    {
        OK,
        INVALID_REQUEST,
        INTERNAL_ERROR
    }

    public record ListsResponse(
            long requestId,
            QueryStatus status,
            Optional<WireModels.PlayerResourceListsData> view) implements S2CPayload
    {
        public static final CustomPacketPayload.Type<ListsResponse> TYPE =
                new CustomPacketPayload.Type<>(NetworkPayloadIds.LISTS_RESPONSE);

        /**
         * Wire order is requestId, status, then the optional view; the decoder's arguments must
         * keep that order because each one reads from the buffer in turn.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ListsResponse> CODEC = StreamCodec.of(
                (buffer, value) ->
                {
                    buffer.writeLong(value.requestId());
                    writeEnum(buffer, value.status());
                    writeOptional(buffer, value.view(), NetworkCodecs.PLAYER_RESOURCE_LISTS::encode);
                },
                buffer -> new ListsResponse(
                        buffer.readLong(),
                        readEnum(buffer, QueryStatus.class),
                        readOptional(buffer, NetworkCodecs.PLAYER_RESOURCE_LISTS::decode)));

        /**
         * Runs for both server-built instances and decoded ones, so a null view fails here rather
         * than later inside writeOptional.
         */
        public ListsResponse
        {
            view = requireOptional(view);
        }

        @Override
        public Type<ListsResponse> type()
        {
            return TYPE;
        }
    }

    public enum ProgressStatus
    {
        OK,
        LIST_NOT_FOUND,
        INVALID_REQUEST,
        INTERNAL_ERROR
    }

    public record ProgressResponse(
            long requestId,
            ProgressStatus status,
            UUID listId,
            Optional<WireModels.ResourceListProgressData> progress) implements S2CPayload
    {
        /**
         * The type pairs this record with its payload id from NetworkPayloadIds.
         */
        public static final CustomPacketPayload.Type<ProgressResponse> TYPE =
                new CustomPacketPayload.Type<>(NetworkPayloadIds.PROGRESS_RESPONSE);

        /**
         * listId is written with writeUUID and no presence flag, so it is required even when the
         * status is not OK, unlike progress, which is an Optional.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ProgressResponse> CODEC = StreamCodec.of(
                (buffer, value) ->
                {
                    buffer.writeLong(value.requestId());
                    writeEnum(buffer, value.status());
                    buffer.writeUUID(value.listId());
                    writeOptional(buffer, value.progress(), NetworkCodecs.RESOURCE_LIST_PROGRESS::encode);
                },
                buffer -> new ProgressResponse(
                        buffer.readLong(),
                        readEnum(buffer, ProgressStatus.class),
                        buffer.readUUID(),
                        readOptional(buffer, NetworkCodecs.RESOURCE_LIST_PROGRESS::decode)));

        public ProgressResponse
        {
            progress = requireOptional(progress);
        }

        @Override
        public Type<ProgressResponse> type()
        {
            return TYPE;
        }
    }

    public enum AddTargetStatus
    {
        ADDED,
        UNKNOWN_ITEM,
        NO_RECIPE,
        RECIPE_SELECTION_REQUIRED,
        DESTINATION_NOT_FOUND,
        INVALID_REQUEST,
        INTERNAL_ERROR
    }

    public record AddTargetResponse(
            long requestId,
            AddTargetStatus status,
            Optional<UUID> listId,
            Optional<WireModels.TargetEntryData> entry,
            Optional<WireModels.RecipeSelectionData> selection,
            Optional<UUID> missingDestinationId) implements S2CPayload
    {
        public static final CustomPacketPayload.Type<AddTargetResponse> TYPE =
                new CustomPacketPayload.Type<>(NetworkPayloadIds.ADD_TARGET_RESPONSE);

        /**
         * For an ADDED response with listId and entry present and the other two absent, the layout
         * is 8 bytes of requestId, 1 byte for status ordinal 0, 1+16 bytes for listId, 1 byte plus
         * the entry, then 1 byte each for the empty selection and missingDestinationId.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AddTargetResponse> CODEC = StreamCodec.of(
                (buffer, value) ->
                {
                    buffer.writeLong(value.requestId());
                    writeEnum(buffer, value.status());
                    writeOptionalUuid(buffer, value.listId());
                    // Target entries use this class's own writer, while the recipe selection goes
                    // through the shared codec in NetworkCodecs.
                    writeOptional(buffer, value.entry(), S2CPayloads::writeTargetEntry);
                    writeOptional(buffer, value.selection(), NetworkCodecs.RECIPE_SELECTION::encode);
                    writeOptionalUuid(buffer, value.missingDestinationId());
                },
                buffer -> new AddTargetResponse(
                        buffer.readLong(),
                        readEnum(buffer, AddTargetStatus.class),
                        readOptionalUuid(buffer),
                        readOptional(buffer, S2CPayloads::readTargetEntry),
                        readOptional(buffer, NetworkCodecs.RECIPE_SELECTION::decode),
                        readOptionalUuid(buffer)));

        /**
         * All four Optional components are checked, so none may be null even when the status makes
         * them irrelevant.
         */
        public AddTargetResponse
        {
            listId = requireOptional(listId);
            entry = requireOptional(entry);
            selection = requireOptional(selection);
            missingDestinationId = requireOptional(missingDestinationId);
        }

        @Override
        public Type<AddTargetResponse> type()
        {
            return TYPE;
        }
    }

    public enum ConfirmRecipeStatus
    {
        ADDED,
        RECIPE_NO_LONGER_VALID,
        DESTINATION_NOT_FOUND,
        INVALID_REQUEST,
        INTERNAL_ERROR
    }

    public record ConfirmRecipeResponse(
            long requestId,
            ConfirmRecipeStatus status,
            Optional<UUID> listId,
            Optional<WireModels.TargetEntryData> entry,
            Optional<UUID> missingDestinationId) implements S2CPayload
    {
        public static final CustomPacketPayload.Type<ConfirmRecipeResponse> TYPE =
                new CustomPacketPayload.Type<>(NetworkPayloadIds.CONFIRM_RECIPE_RESPONSE);

        /**
         * Same layout as AddTargetResponse minus the recipe selection, so the decoder reads one
         * fewer optional field.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ConfirmRecipeResponse> CODEC = StreamCodec.of(
                (buffer, value) ->
                {
                    buffer.writeLong(value.requestId());
                    writeEnum(buffer, value.status());
                    writeOptionalUuid(buffer, value.listId());
                    writeOptional(buffer, value.entry(), S2CPayloads::writeTargetEntry);
                    writeOptionalUuid(buffer, value.missingDestinationId());
                },
                buffer -> new ConfirmRecipeResponse(
                        buffer.readLong(),
                        readEnum(buffer, ConfirmRecipeStatus.class),
                        readOptionalUuid(buffer),
                        readOptional(buffer, S2CPayloads::readTargetEntry),
                        readOptionalUuid(buffer)));

        /**
         * Same null rule as the other responses, applied to each Optional component.
         */
        public ConfirmRecipeResponse
        {
            listId = requireOptional(listId);
            entry = requireOptional(entry);
            missingDestinationId = requireOptional(missingDestinationId);
        }

        @Override
        public Type<ConfirmRecipeResponse> type()
        {
            return TYPE;
        }
    }

    // Mutation responses carry request correlation and compact entry data.
    public enum CommandKind
    {
        /**
         * These eight ordinals, 0 through 7, are what the codec sends for the command field.
         */
        ADD_MANUAL,
        INCREMENT_TARGET,
        INCREMENT_MANUAL,
        REMOVE_TARGET,
        REMOVE_MANUAL,
        CREATE_CUSTOM_LIST,
        SET_ACTIVE_LIST,
        DELETE_CUSTOM_LIST
    }

    public enum CommandStatus
    {
        /**
         * Shared by every command kind, so the status alone does not identify which mutation ran;
         * the command field carries that.
         */
        UPDATED,
        REMOVED,
        CREATED,
        ACTIVE_LIST_SET,
        DELETED,
        DESTINATION_NOT_FOUND,
        LIST_NOT_FOUND,
        ENTRY_NOT_FOUND,
        DEFAULT_LIST_CANNOT_BE_DELETED,
        INVALID_REQUEST,
        INTERNAL_ERROR
    }

    public record CommandResponse(
            long requestId,
            CommandKind command,
            CommandStatus status,
            Optional<UUID> listId,
            Optional<UUID> entryId,
            Optional<WireModels.TargetEntryData> targetEntry,
            Optional<WireModels.ManualResourceEntryData> manualEntry) implements S2CPayload
    {
        public static final CustomPacketPayload.Type<CommandResponse> TYPE =
                new CustomPacketPayload.Type<>(NetworkPayloadIds.COMMAND_RESPONSE);

        /**
         * The command kind and status are written as two separate VarInts, command first; swapping
         * either order on one side only would decode valid but wrong constants or fail the ordinal
         * range check.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CommandResponse> CODEC = StreamCodec.of(
                (buffer, value) ->
                {
                    buffer.writeLong(value.requestId());
                    writeEnum(buffer, value.command());
                    writeEnum(buffer, value.status());
                    writeOptionalUuid(buffer, value.listId());
                    writeOptionalUuid(buffer, value.entryId());
                    writeOptional(buffer, value.targetEntry(), S2CPayloads::writeTargetEntry);
                    writeOptional(buffer, value.manualEntry(), S2CPayloads::writeManualEntry);
                },
                buffer -> new CommandResponse(
                        buffer.readLong(),
                        readEnum(buffer, CommandKind.class),
                        readEnum(buffer, CommandStatus.class),
                        readOptionalUuid(buffer),
                        readOptionalUuid(buffer),
                        readOptional(buffer, S2CPayloads::readTargetEntry),
                        readOptional(buffer, S2CPayloads::readManualEntry)));

        /**
         * Rejects null for all four Optionals; a response can still carry both a target and a
         * manual entry, since nothing here checks them against each other.
         */
        public CommandResponse
        {
            listId = requireOptional(listId);
            entryId = requireOptional(entryId);
            targetEntry = requireOptional(targetEntry);
            manualEntry = requireOptional(manualEntry);
        }

        @Override
        public Type<CommandResponse> type()
        {
            return TYPE;
        }
    }

    /**
     * Matches the shape of a stream encoder's encode(buffer, value), so NetworkCodecs method
     * references fit here directly.
     */
    @FunctionalInterface
    private interface Writer<T>
    {
        void write(RegistryFriendlyByteBuf buffer, T value);
    }

    /**
     * Matches a stream decoder's decode(buffer), allowing the same method-reference style for
     * reads.
     */
    @FunctionalInterface
    private interface Reader<T>
    {
        T read(RegistryFriendlyByteBuf buffer);
    }

    /**
     * Field order is entryId, itemId, recipeId, quantity; readTargetEntry must mirror it exactly.
     */
    private static void writeTargetEntry(RegistryFriendlyByteBuf buffer, WireModels.TargetEntryData value)
    {
        buffer.writeUUID(value.entryId());
        NetworkCodecs.writeResourceLocation(buffer, value.itemId());
        NetworkCodecs.writeResourceLocation(buffer, value.recipeId());
        buffer.writeLong(value.quantity());
    }

    /**
     * Both resource locations use the same read call, so exchanging the two arguments would
     * silently swap item and recipe ids rather than fail.
     */
    private static WireModels.TargetEntryData readTargetEntry(RegistryFriendlyByteBuf buffer)
    {
        return new WireModels.TargetEntryData(
                buffer.readUUID(),
                NetworkCodecs.readResourceLocation(buffer),
                NetworkCodecs.readResourceLocation(buffer),
                buffer.readLong());
    }

    /**
     * Same layout as a target entry without the recipe id: UUID, item id, then the quantity as a
     * long.
     */
    private static void writeManualEntry(RegistryFriendlyByteBuf buffer, WireModels.ManualResourceEntryData value)
    {
        buffer.writeUUID(value.entryId());
        NetworkCodecs.writeResourceLocation(buffer, value.itemId());
        buffer.writeLong(value.quantity());
    }

    private static WireModels.ManualResourceEntryData readManualEntry(RegistryFriendlyByteBuf buffer)
    {
        return new WireModels.ManualResourceEntryData(
                buffer.readUUID(),
                NetworkCodecs.readResourceLocation(buffer),
                buffer.readLong());
    }

    /**
     * Adapts writeUUID to the Writer shape so UUIDs share the flag-then-value encoding.
     */
    private static void writeOptionalUuid(RegistryFriendlyByteBuf buffer, Optional<UUID> value)
    {
        writeOptional(buffer, value, (target, uuid) -> target.writeUUID(uuid));
    }

    private static Optional<UUID> readOptionalUuid(RegistryFriendlyByteBuf buffer)
    {
        return readOptional(buffer, RegistryFriendlyByteBuf::readUUID);
    }

    /**
     * An empty value writes only the false flag byte; a present one writes true followed by the
     * writer's output.
     */
    private static <T> void writeOptional(RegistryFriendlyByteBuf buffer, Optional<T> value, Writer<T> writer)
    {
        buffer.writeBoolean(value.isPresent());
        value.ifPresent(item -> writer.write(buffer, item));
    }

    /**
     * Reads the flag first; on false the reader is not called and nothing more is consumed from
     * the buffer.
     */
    private static <T> Optional<T> readOptional(RegistryFriendlyByteBuf buffer, Reader<T> reader)
    {
        return buffer.readBoolean() ? Optional.of(reader.read(buffer)) : Optional.empty();
    }

    /**
     * Ordinals below 128 fit in a single VarInt byte, which covers every enum in this class.
     */
    private static <E extends Enum<E>> void writeEnum(RegistryFriendlyByteBuf buffer, E value)
    {
        buffer.writeVarInt(value.ordinal());
    }

    /**
     * Rejects out-of-range input with a decoder error instead of an array index failure; for
     * example, ProgressStatus has four constants, so ordinal 4 or any negative VarInt throws.
     */
    private static <E extends Enum<E>> E readEnum(RegistryFriendlyByteBuf buffer, Class<E> type)
    {
        int ordinal = buffer.readVarInt();
        E[] values = type.getEnumConstants();
        if (ordinal < 0 || ordinal >= values.length)
        {
            throw new DecoderException("Invalid " + type.getSimpleName() + " ordinal: " + ordinal);
        }
        return values[ordinal];
    }

    /**
     * Used by every compact constructor; it returns the same instance unchanged when it is not
     * null.
     */
    private static <T> Optional<T> requireOptional(Optional<T> value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Optional response field must not be null");
        }
        return value;
    }
}
