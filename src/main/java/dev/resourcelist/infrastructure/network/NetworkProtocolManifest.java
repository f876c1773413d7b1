/*
 * Fixes the protocol format version and which payload ids may travel each way. Set.of makes both
 * sets immutable and throws on a duplicate element, so an id listed twice in one set fails class
 * initialization.
 */
package dev.resourcelist.infrastructure.network;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Protocol format version and the payload ids sent in each direction. */
public final class NetworkProtocolManifest {

    public static final int FORMAT_VERSION = 1;

    /**
     * All twelve request ids from NetworkPayloadIds; CHANNEL appears in neither set.
     */
    public static final Set<ResourceLocation> SERVERBOUND_PAYLOAD_IDS =
            Set.of(
                    NetworkPayloadIds.REQUEST_LISTS,
                    NetworkPayloadIds.REQUEST_PROGRESS,
                    NetworkPayloadIds.ADD_TARGET,
                    NetworkPayloadIds.CONFIRM_RECIPE,
                    NetworkPayloadIds.ADD_MANUAL,
                    NetworkPayloadIds.INCREMENT_TARGET,
                    NetworkPayloadIds.INCREMENT_MANUAL,
                    NetworkPayloadIds.REMOVE_TARGET,
                    NetworkPayloadIds.REMOVE_MANUAL,
                    NetworkPayloadIds.CREATE_CUSTOM_LIST,
                    NetworkPayloadIds.SET_ACTIVE_LIST,
                    NetworkPayloadIds.DELETE_CUSTOM_LIST);

    /**
     * The five response ids, the only ones listed here as sent from server to client.
     */
    public static final Set<ResourceLocation> CLIENTBOUND_PAYLOAD_IDS =
            Set.of(
                    NetworkPayloadIds.LISTS_RESPONSE,
                    NetworkPayloadIds.PROGRESS_RESPONSE,
                    NetworkPayloadIds.ADD_TARGET_RESPONSE,
                    NetworkPayloadIds.CONFIRM_RECIPE_RESPONSE,
                    NetworkPayloadIds.COMMAND_RESPONSE);

    private NetworkProtocolManifest() {}
}
