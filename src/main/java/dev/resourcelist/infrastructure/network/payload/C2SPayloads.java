/*
 * Defines the client-to-server messages as records, each pairing a CustomPacketPayload.Type built
 * from a NetworkPayloadIds id with a StreamCodec that writes its fields to a
 * RegistryFriendlyByteBuf and reads them back. Every message starts with a long requestId.
 * Payloads with unique layouts code their fields inline; those sharing a list, entry or
 * entry-plus-amount layout get codecs from three generic builders at the end, which reach fields
 * through private interfaces the records implement. The buffer carries no field tags, so each
 * decoder must read fields in exactly the order its encoder wrote them.
 */
package dev.resourcelist.infrastructure.network.payload;

import dev.resourcelist.infrastructure.network.NetworkCodecs;
import dev.resourcelist.infrastructure.network.NetworkPayloadIds;
import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class C2SPayloads {
    private C2SPayloads() {}

    /**
     * Sealed, so a new message must be added to this permits list; a record satisfies requestId()
     * through its component of the same name.
     */
    public sealed interface C2SPayload extends CustomPacketPayload
            permits RequestLists, RequestProgress, AddTarget, ConfirmRecipe, AddManual,
                    IncrementTarget, IncrementManual, RemoveTarget, RemoveManual,
                    CreateCustomList, SetActiveList, DeleteCustomList {
        long requestId();
    }

    public record RequestLists(long requestId) implements C2SPayload {
        public static final CustomPacketPayload.Type<RequestLists> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.REQUEST_LISTS);
        /**
         * The whole message is one 8-byte long.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestLists> CODEC = StreamCodec.of(
                (b, p) -> b.writeLong(p.requestId()), b -> new RequestLists(b.readLong()));
        @Override public Type<RequestLists> type() { return TYPE; }
    }

    public record RequestProgress(long requestId, UUID listId) implements C2SPayload {
        public static final CustomPacketPayload.Type<RequestProgress> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.REQUEST_PROGRESS);
        /**
         * Writes the long then the UUID, which the buffer stores as two longs, giving 24 bytes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestProgress> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.requestId()); b.writeUUID(p.listId()); },
                b -> new RequestProgress(b.readLong(), b.readUUID()));
        @Override public Type<RequestProgress> type() { return TYPE; }
    }

    public record AddTarget(long requestId, WireModels.ListDestinationData destination, String itemId, long quantity) implements C2SPayload {
        public static final CustomPacketPayload.Type<AddTarget> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.ADD_TARGET);
        /**
         * The decoder relies on Java evaluating constructor arguments left to right, so the reads
         * happen in the written order: requestId, destination, item id, quantity. Reordering the
         * arguments would read bytes into the wrong fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AddTarget> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.requestId()); NetworkCodecs.LIST_DESTINATION.encode(b, p.destination()); NetworkCodecs.writeResourceLocation(b, p.itemId()); b.writeLong(p.quantity()); },
                b -> new AddTarget(b.readLong(), NetworkCodecs.LIST_DESTINATION.decode(b), NetworkCodecs.readResourceLocation(b), b.readLong()));
        @Override public Type<AddTarget> type() { return TYPE; }
    }

    /**
     * The frozen destination cannot express ACTIVE, so this message can only name the default list
     * or an explicit one.
     */
    public record ConfirmRecipe(long requestId, WireModels.FrozenListDestinationData destination, String targetItemId, long quantity, String selectedRecipeId) implements C2SPayload {
        public static final CustomPacketPayload.Type<ConfirmRecipe> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.CONFIRM_RECIPE);
        /**
         * Two resource-location strings frame the quantity: destination, target item id, quantity,
         * then the selected recipe id, decoded in the same sequence.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ConfirmRecipe> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.requestId()); NetworkCodecs.FROZEN_LIST_DESTINATION.encode(b, p.destination()); NetworkCodecs.writeResourceLocation(b, p.targetItemId()); b.writeLong(p.quantity()); NetworkCodecs.writeResourceLocation(b, p.selectedRecipeId()); },
                b -> new ConfirmRecipe(b.readLong(), NetworkCodecs.FROZEN_LIST_DESTINATION.decode(b), NetworkCodecs.readResourceLocation(b), b.readLong(), NetworkCodecs.readResourceLocation(b)));
        @Override public Type<ConfirmRecipe> type() { return TYPE; }
    }

    public record AddManual(long requestId, WireModels.ListDestinationData destination, String itemId, long quantity) implements C2SPayload {
        public static final CustomPacketPayload.Type<AddManual> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.ADD_MANUAL);
        /**
         * Same wire layout as AddTarget; only the TYPE id tells the two apart.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AddManual> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.requestId()); NetworkCodecs.LIST_DESTINATION.encode(b, p.destination()); NetworkCodecs.writeResourceLocation(b, p.itemId()); b.writeLong(p.quantity()); },
                b -> new AddManual(b.readLong(), NetworkCodecs.LIST_DESTINATION.decode(b), NetworkCodecs.readResourceLocation(b), b.readLong()));
        @Override public Type<AddManual> type() { return TYPE; }
    }

    /**
     * Let the shared codecs read fields without knowing the concrete record; records meet them
     * automatically because their accessors have matching names. Each interface adds one field to
     * the one it extends, matching how the three layouts grow.
     */
    private interface ListPayload { long requestId(); UUID listId(); }
    private interface EntryPayload extends ListPayload { UUID entryId(); }
    private interface EntryAmountPayload extends EntryPayload { long amount(); }

    public record IncrementTarget(long requestId, UUID listId, UUID entryId, long amount) implements C2SPayload, EntryAmountPayload {
        public static final CustomPacketPayload.Type<IncrementTarget> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.INCREMENT_TARGET);
        /**
         * Encodes 8 + 16 + 16 + 8 = 48 bytes: requestId, listId, entryId, amount.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, IncrementTarget> CODEC = entryAmountCodec(IncrementTarget::new);
        @Override public Type<IncrementTarget> type() { return TYPE; }
    }

    public record IncrementManual(long requestId, UUID listId, UUID entryId, long amount) implements C2SPayload, EntryAmountPayload {
        public static final CustomPacketPayload.Type<IncrementManual> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.INCREMENT_MANUAL);
        /**
         * Byte layout identical to IncrementTarget, so the two are distinguished only by their
         * TYPE id.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, IncrementManual> CODEC = entryAmountCodec(IncrementManual::new);
        @Override public Type<IncrementManual> type() { return TYPE; }
    }

    public record RemoveTarget(long requestId, UUID listId, UUID entryId) implements C2SPayload, EntryPayload {
        public static final CustomPacketPayload.Type<RemoveTarget> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.REMOVE_TARGET);
        /**
         * Encodes 8 + 16 + 16 = 40 bytes: requestId, listId, entryId.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RemoveTarget> CODEC = entryCodec(RemoveTarget::new);
        @Override public Type<RemoveTarget> type() { return TYPE; }
    }

    public record RemoveManual(long requestId, UUID listId, UUID entryId) implements C2SPayload, EntryPayload {
        public static final CustomPacketPayload.Type<RemoveManual> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.REMOVE_MANUAL);
        public static final StreamCodec<RegistryFriendlyByteBuf, RemoveManual> CODEC = entryCodec(RemoveManual::new);
        @Override public Type<RemoveManual> type() { return TYPE; }
    }

    public record CreateCustomList(long requestId, String name) implements C2SPayload {
        public static final CustomPacketPayload.Type<CreateCustomList> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.CREATE_CUSTOM_LIST);
        /**
         * The name is written and read only through the NetworkCodecs custom-name helpers, after
         * the requestId.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CreateCustomList> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.requestId()); NetworkCodecs.writeCustomName(b, p.name()); },
                b -> new CreateCustomList(b.readLong(), NetworkCodecs.readCustomName(b)));
        @Override public Type<CreateCustomList> type() { return TYPE; }
    }

    public record SetActiveList(long requestId, UUID listId) implements C2SPayload, ListPayload {
        public static final CustomPacketPayload.Type<SetActiveList> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.SET_ACTIVE_LIST);
        /**
         * SetActiveList and DeleteCustomList share one layout from listCodec: requestId then
         * listId, 24 bytes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetActiveList> CODEC = listCodec(SetActiveList::new);
        @Override public Type<SetActiveList> type() { return TYPE; }
    }

    public record DeleteCustomList(long requestId, UUID listId) implements C2SPayload, ListPayload {
        public static final CustomPacketPayload.Type<DeleteCustomList> TYPE = new CustomPacketPayload.Type<>(NetworkPayloadIds.DELETE_CUSTOM_LIST);
        public static final StreamCodec<RegistryFriendlyByteBuf, DeleteCustomList> CODEC = listCodec(DeleteCustomList::new);
        @Override public Type<DeleteCustomList> type() { return TYPE; }
    }

    // Shared codecs for payload families with the same field layout.
    @FunctionalInterface private interface ListFactory<T> { T create(long requestId, UUID listId); }
    private static <T> StreamCodec<RegistryFriendlyByteBuf, T> listCodec(ListFactory<T> factory) {
        // T is unbounded, so the cast to ListPayload is only checked when a value is encoded; a
        // factory for a type that does not implement ListPayload compiles but throws
        // ClassCastException on the first encode. The decoder reads the long and UUID and hands
        // them to the factory, here a record constructor reference.
        return StreamCodec.of((b, p) -> { ListPayload payload = (ListPayload) p; b.writeLong(payload.requestId()); b.writeUUID(payload.listId()); },
                b -> factory.create(b.readLong(), b.readUUID()));
    }

    @FunctionalInterface private interface EntryFactory<T> { T create(long requestId, UUID listId, UUID entryId); }
    private static <T> StreamCodec<RegistryFriendlyByteBuf, T> entryCodec(EntryFactory<T> factory) {
        // Both ids are UUIDs, so a factory with listId and entryId swapped would still compile and
        // silently exchange them; the write order listId then entryId must match the factory's
        // parameter order.
        return StreamCodec.of((b, p) -> { EntryPayload payload = (EntryPayload) p; b.writeLong(payload.requestId()); b.writeUUID(payload.listId()); b.writeUUID(payload.entryId()); },
                b -> factory.create(b.readLong(), b.readUUID(), b.readUUID()));
    }

    @FunctionalInterface private interface EntryAmountFactory<T> { T create(long requestId, UUID listId, UUID entryId, long amount); }
    private static <T> StreamCodec<RegistryFriendlyByteBuf, T> entryAmountCodec(EntryAmountFactory<T> factory) {
        // Extends the entry layout with a trailing amount written as a full signed long, read last
        // after both UUIDs.
        return StreamCodec.of((b, p) -> { EntryAmountPayload payload = (EntryAmountPayload) p; b.writeLong(payload.requestId()); b.writeUUID(payload.listId()); b.writeUUID(payload.entryId()); b.writeLong(payload.amount()); },
                b -> factory.create(b.readLong(), b.readUUID(), b.readUUID(), b.readLong()));
    }
}
