/*
 * Runs on mod load on both sides: installs the Fabric platform helper, then registers payload
 * codecs and server receivers.
 */
package dev.resourcelist.fabric;

import dev.resourcelist.platform.PlatformServices;

import net.fabricmc.api.ModInitializer;

public final class FabricCraftMinder implements ModInitializer {
    @Override
    public void onInitialize() {
        PlatformServices.initialize(new FabricPlatformHelper());
        FabricNetworking.registerServerboundPayloads();
    }
}
