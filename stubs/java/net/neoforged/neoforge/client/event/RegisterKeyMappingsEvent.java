// Stand-in for NeoForge's RegisterKeyMappingsEvent (host code, not served by any registry): posted on the mod bus to bind mod keys.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping mapping) {
        Options.register(mapping);
    }
}
