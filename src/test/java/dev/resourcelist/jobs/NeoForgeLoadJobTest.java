package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Options;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NeoForge constructs the @Mod class with the mod bus; one whole flow runs through its networking and HUD layer. */
class NeoForgeLoadJobTest {
    @Test
    void modBusRegistrationsCarryAWholeFlow(@TempDir Path world) {
        JobGame game = new JobGame("neoforge", world);
        assertEquals("key.resourcelist.open", Options.keyMappings().getFirst().getName());

        game.run("give oak_planks 2");
        game.open();
        String screen = game.add("Add Target", "stick", "Stick", 3);
        assertTrue(screen.contains("Stick  x3") && screen.contains("Any planks  2 / 2 ✓"), screen);
        String hud = game.run("esc", "tick 11", "hud");
        assertTrue(hud.contains("Quick List") && hud.contains("Any planks  2 / 2 ✓"), hud);
    }
}
