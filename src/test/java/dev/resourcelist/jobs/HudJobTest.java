/*
 * Checks that the HUD shows the active list's progress and updates it only on a ten-tick cycle.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The active list's progress on the HUD, refreshed every 10 ticks of play. */
class HudJobTest {
    @Test
    void hudFollowsTheInventoryEveryTenTicks(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "stick", "Stick", 3);
        String before = game.run("esc", "tick 11", "hud");
        assertTrue(before.startsWith("Quick List\n") && before.contains("<minecraft:birch_planks>  Any planks  0 / 2"), before);

        game.run("give oak_planks 2");
        assertTrue(game.run("tick 5", "hud").contains("Any planks  0 / 2"));
        // Planks given at once do not show after five ticks but do after eleven, which fits a
        // refresh every ten ticks.
        assertTrue(game.run("tick 6", "hud").contains("Any planks  2 / 2 ✓"));
    }
}
