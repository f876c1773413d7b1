/*
 * Registers the client resource list runtime once and, on every client tick, advances it and opens
 * the list screen when that was requested.
 */
package dev.resourcelist.client;

import dev.resourcelist.client.screen.ResourceListScreen;
import dev.resourcelist.client.session.ClientResourceListRuntime;

import net.minecraft.client.Minecraft;

public final class ClientResourceListLifecycle {
    private ClientResourceListLifecycle() {
    }

    public static void initialize() {
        ClientResourceListRuntime.register();
    }

    public static void onClientTick(Minecraft minecraft, boolean openRequested) {
        ClientResourceListRuntime.tick(minecraft);
        // The screen opens only while a player exists and no other screen is showing, so a request
        // made while a menu is open is dropped.
        if (openRequested && minecraft.player != null && minecraft.screen == null) {
            ResourceListScreen.open(minecraft);
        }
    }
}
