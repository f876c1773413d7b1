// Stand-in for Minecraft's HolderLookup (host code, not served by any registry): access to the world's registries.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
