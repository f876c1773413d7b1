package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: each required resource against the carried items. */
class ProgressJobTest {
    @Test
    void requiredResourcesShowAllocatedMetAndUnknown(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "torch", "Torch", 4);
        game.add("Add Target", "stick", "Stick", 4);
        game.add("Add Target", "nugget", "Iron Nugget", 9);
        game.run("give stick", "give charcoal", "give birch_planks", "tick 3");

        String screen = game.run("esc", "key", "tick 3", "scroll down 300 120", "scroll down 300 120",
                "scroll down 300 120", "scroll down 300 120", "scroll down 300 120", "screen");
        // Exact item, alternatives (coal or charcoal), tag: each carried item counts once.
        assertTrue(screen.contains("Stick  1 / 1 ✓"), screen);
        assertTrue(screen.contains("Any of 2 items  1 / 1 ✓"), screen);
        assertTrue(screen.contains("Any planks  1 / 2") && !screen.contains("Any planks  1 / 2 ✓"), screen);
        // The custom ingredient cannot be matched on Fabric, so its availability is unknown.
        assertTrue(screen.contains("Custom ingredient  ? / 1 ⚠"), screen);
    }
}
