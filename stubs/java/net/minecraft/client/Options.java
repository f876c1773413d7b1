// Stand-in for Minecraft's Options (host code, not served by any registry): the game settings the mod reads, and the bound keys.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    public boolean hideGui;

    /** Binds a mod's key mapping so that presses of its key reach it; a name can be bound once. */
    public static synchronized void register(KeyMapping mapping) {
        if (KEY_MAPPINGS.stream().anyMatch(bound -> bound.getName().equals(mapping.getName()))) {
            throw new IllegalArgumentException("Key mapping already registered: " + mapping.getName());
        }
        KEY_MAPPINGS.add(mapping);
    }

    public static synchronized List<KeyMapping> keyMappings() {
        return List.copyOf(KEY_MAPPINGS);
    }
}
