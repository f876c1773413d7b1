/*
 * Checks that the network codecs enforce their size and range limits in both directions. Encoding
 * too many lists or a too-long custom name throws EncoderException. Hand-written buffers with an
 * oversize or negative list count, an enum ordinal past the last constant, or an overlong name
 * make decoding throw DecoderException. Helpers build a one-list payload and a new registry-aware
 * buffer over an unpooled heap buffer, so each case works in its own buffer.
 */
package dev.resourcelist.infrastructure.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class NetworkCodecsTest {

    @Test
    void oversizeListIsRejectedOnEncode() {
        // One list past MAX_LISTS is enough to trip the limit; nCopies repeats the same unnamed
        // list, so the count alone is out of range.
        List<WireModels.ResourceListData> lists = Collections.nCopies(NetworkCodecs.MAX_LISTS + 1, list(Optional.empty()));

        assertThrows(EncoderException.class, () -> NetworkCodecs.PLAYER_RESOURCE_LISTS.encode(
                buffer(), new WireModels.PlayerResourceListsData(Optional.empty(), Optional.empty(), lists)));
    }

    @Test
    void oversizeOrNegativeListCountIsRejectedOnDecode() {
        // Both sides of the range are probed, MAX_LISTS + 1 just above it and -1 below zero, each
        // in a new buffer so a half-read buffer from one round cannot affect the next.
        for (int count : new int[] {NetworkCodecs.MAX_LISTS + 1, -1}) {
            RegistryFriendlyByteBuf buffer = buffer();
            buffer.writeBoolean(false); // no default list id
            buffer.writeBoolean(false); // no active list id
            // The bytes follow the PLAYER_RESOURCE_LISTS layout up to the list count: two absent
            // optional ids, then the count, so decoding reaches the count before any list.
            buffer.writeVarInt(count);

            assertThrows(DecoderException.class, () -> NetworkCodecs.PLAYER_RESOURCE_LISTS.decode(buffer),
                    "count " + count);
        }
    }

    @Test
    void enumOrdinalOutOfRangeIsRejectedOnDecode() {
        // values().length is one past the highest ordinal (3 for a three-constant enum), the
        // smallest ordinal that must fail.
        int past = WireModels.DestinationKind.values().length;
        RegistryFriendlyByteBuf buffer = buffer();
        buffer.writeVarInt(past);
        // The trailing false fills the optional after the kind, so the ordinal is the only thing
        // wrong with the buffer.
        buffer.writeBoolean(false);

        assertThrows(DecoderException.class, () -> NetworkCodecs.LIST_DESTINATION.decode(buffer));
    }

    @Test
    void customNamePastItsLimitIsRejectedOnEncodeAndDecode() {
        // A name of exactly CUSTOM_NAME_MAX_LENGTH must round-trip, and one character more must be
        // refused.
        String atLimit = "a".repeat(NetworkCodecs.CUSTOM_NAME_MAX_LENGTH);
        String tooLong = atLimit + "a";
        RegistryFriendlyByteBuf ok = buffer();
        WireModels.PlayerResourceListsData fitting = lists(list(Optional.of(atLimit)));
        NetworkCodecs.PLAYER_RESOURCE_LISTS.encode(ok, fitting);
        // Record equality compares every field, so this also shows the name survives decoding
        // intact.
        assertEquals(fitting, NetworkCodecs.PLAYER_RESOURCE_LISTS.decode(ok));

        assertThrows(EncoderException.class,
                () -> NetworkCodecs.PLAYER_RESOURCE_LISTS.encode(buffer(), lists(list(Optional.of(tooLong)))));

        RegistryFriendlyByteBuf incoming = buffer();
        incoming.writeBoolean(false);
        incoming.writeBoolean(false);
        // One list follows: its UUID, then the presence flag and the text of its custom name.
        incoming.writeVarInt(1);
        incoming.writeUUID(UUID.randomUUID());
        incoming.writeBoolean(true); // custom name present
        // Within the identifier limit, so only the custom-name limit can reject it.
        incoming.writeUtf(tooLong, NetworkCodecs.IDENTIFIER_MAX_LENGTH);
        assertThrows(DecoderException.class, () -> NetworkCodecs.PLAYER_RESOURCE_LISTS.decode(incoming));
    }

    private static WireModels.ResourceListData list(Optional<String> name) {
        // A fixed UUID and empty targets and manual resources keep every list identical, so only
        // the name varies between cases.
        return new WireModels.ResourceListData(new UUID(1, 2), name, false, false, List.of(), List.of());
    }

    private static WireModels.PlayerResourceListsData lists(WireModels.ResourceListData list) {
        return new WireModels.PlayerResourceListsData(Optional.empty(), Optional.empty(), List.of(list));
    }

    private static RegistryFriendlyByteBuf buffer() {
        // Each call returns a new empty buffer, so no case reads bytes written by another.
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), new HolderLookup.Provider() {
        });
    }
}
