/*
 * Stores the platform helper and client transport in static slots that initialize calls fill once
 * and static accessors read, all synchronized on the class.
 */
package dev.resourcelist.platform;

import java.util.Objects;

import net.minecraft.world.item.crafting.Ingredient;

public final class PlatformServices {
    private static PlatformHelper helper;
    private static PlatformNetworking networking;
    private PlatformServices() {}

    /**
     * A later call with the same concrete class is silently ignored and the first instance is
     * kept; a different class throws.
     */
    public static synchronized void initialize(PlatformHelper platformHelper) {
        Objects.requireNonNull(platformHelper, "platformHelper");
        if (helper == null) {
            helper = platformHelper;
        } else if (helper.getClass() != platformHelper.getClass()) {
            throw new IllegalStateException("A different CraftMinder platform helper is already installed");
        }
    }

    public static synchronized void initializeClientNetworking(PlatformNetworking clientNetworking) {
        Objects.requireNonNull(clientNetworking, "clientNetworking");
        if (networking == null) networking = clientNetworking;
        else if (networking.getClass() != clientNetworking.getClass()) {
            throw new IllegalStateException("A different CraftMinder client transport is already installed");
        }
    }

    /**
     * Throws until initializeClientNetworking has run, so the transport must be installed before
     * anything sends.
     */
    public static synchronized PlatformNetworking networking() {
        if (networking == null) throw new IllegalStateException("CraftMinder client networking has not been initialized");
        return networking;
    }

    /**
     * With no helper installed, every ingredient is treated as vanilla.
     */
    public static synchronized boolean isVanillaIngredient(Ingredient ingredient) {
        return helper == null || helper.isVanillaIngredient(ingredient);
    }
}
