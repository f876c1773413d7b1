// Stand-in for Fabric API's KeyBindingHelper (host code, not served by any registry): adds a key binding to the game's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping keyBinding) {
        Options.register(keyBinding);
        return keyBinding;
    }
}
