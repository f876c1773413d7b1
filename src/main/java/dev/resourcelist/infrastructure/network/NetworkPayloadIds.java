/*
 * Defines the ResourceLocation keys, all in the resourcelist namespace, that name the mod's custom
 * payloads: one channel id, twelve ids for client requests and five for server responses.
 * NetworkProtocolManifest groups the request and response ids by direction.
 */
package dev.resourcelist.infrastructure.network;

import net.minecraft.resources.ResourceLocation;

/** Custom-payload identifiers. */
public final class NetworkPayloadIds {

    /**
     * Not part of either direction set in NetworkProtocolManifest.
     */
    public static final ResourceLocation CHANNEL = id("main");

    public static final ResourceLocation REQUEST_LISTS = id("request_lists");
    public static final ResourceLocation REQUEST_PROGRESS = id("request_progress");
    public static final ResourceLocation ADD_TARGET = id("add_target");
    public static final ResourceLocation CONFIRM_RECIPE = id("confirm_recipe");
    public static final ResourceLocation ADD_MANUAL = id("add_manual");
    public static final ResourceLocation INCREMENT_TARGET = id("increment_target");
    public static final ResourceLocation INCREMENT_MANUAL = id("increment_manual");
    public static final ResourceLocation REMOVE_TARGET = id("remove_target");
    public static final ResourceLocation REMOVE_MANUAL = id("remove_manual");
    public static final ResourceLocation CREATE_CUSTOM_LIST = id("create_custom_list");
    public static final ResourceLocation SET_ACTIVE_LIST = id("set_active_list");
    public static final ResourceLocation DELETE_CUSTOM_LIST = id("delete_custom_list");

    /**
     * These five form the clientbound set; each other id except CHANNEL is serverbound.
     */
    public static final ResourceLocation LISTS_RESPONSE = id("lists_response");
    public static final ResourceLocation PROGRESS_RESPONSE = id("progress_response");
    public static final ResourceLocation ADD_TARGET_RESPONSE = id("add_target_response");
    public static final ResourceLocation CONFIRM_RECIPE_RESPONSE = id("confirm_recipe_response");
    public static final ResourceLocation COMMAND_RESPONSE = id("command_response");

    private NetworkPayloadIds() {}

    /**
     * Builds every id; fromNamespaceAndPath rejects paths with characters a resource location does
     * not allow, which here would fail class initialization.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("resourcelist", path);
    }
}
