/*
 * Wires the resource list feature into the NeoForge client by installing client networking,
 * initializing the runtime and hooking key mapping, HUD layer and tick listeners. register() must
 * be given the mod event bus. Key and GUI layer registration then arrive as mod bus events, while
 * the tick handler sits on the game bus. After each client tick, all clicks of the open key are
 * collapsed into one flag and handed to ClientResourceListLifecycle.
 */
package dev.resourcelist.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.resourcelist.client.hud.ResourceListHudRenderer;
import dev.resourcelist.neoforge.client.NeoForgeClientNetworking;
import dev.resourcelist.platform.PlatformServices;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class ResourceListClientBootstrap {
    static final String OPEN_KEY_ID = "key.resourcelist.open";
    static final String CATEGORY_KEY = "key.categories.resourcelist";

    private static final ResourceLocation HUD_LAYER = ResourceLocation.fromNamespaceAndPath(
            "resourcelist",
            "gameplay_hud"
    );
    /**
     * Defaults to the R key; because it is registered through RegisterKeyMappingsEvent it appears
     * in the controls settings under CATEGORY_KEY.
     */
    private static final KeyMapping OPEN_RESOURCE_LIST = new KeyMapping(
            OPEN_KEY_ID,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY_KEY
    );

    private ResourceListClientBootstrap() {
    }

    public static void register(IEventBus modEventBus) {
        PlatformServices.initializeClientNetworking(new NeoForgeClientNetworking());
        ClientResourceListLifecycle.initialize();
        modEventBus.addListener(ResourceListClientBootstrap::registerKeyMappings);
        modEventBus.addListener(ResourceListClientBootstrap::registerGuiLayers);
        NeoForge.EVENT_BUS.addListener(ResourceListClientBootstrap::handleClientTick);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_RESOURCE_LIST);
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above every other layer so the resource list HUD is drawn on top.
        event.registerAboveAll(HUD_LAYER, ResourceListHudRenderer::render);
    }

    private static void handleClientTick(ClientTickEvent.Post ignored) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean openRequested = false;
        // Drains every queued click: pressing several times within one tick still yields a single
        // open request, and clicks left unconsumed would fire again on later ticks.
        while (OPEN_RESOURCE_LIST.consumeClick()) {
            openRequested = true;
        }
        ClientResourceListLifecycle.onClientTick(minecraft, openRequested);
    }
}
