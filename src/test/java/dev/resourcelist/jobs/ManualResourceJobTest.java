/*
 * Walks the Add Resource dialog: a quantity of 0 leaves Add inactive, and 5 stores coal as a
 * manual resource that also counts as required.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Add Resource, pick, quantity, Add. */
class ManualResourceJobTest {
    @Test
    void manualResourceIsStoredAndRequired(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        String zero = game.run("click Add Resource", "type coal", "click Coal", "focus", "type 0", "screen");
        assertTrue(zero.contains("[Add (inactive)]"), zero);
        assertTrue(game.run("type ", "screen").contains("[Add (inactive)]"));

        String stored = game.run("type 5", "click Add", "tick 3", "screen");
        assertTrue(stored.contains("<minecraft:coal>  Coal  x5  [+]  [×]"), stored);
        // No coal is carried, so the required row counts 0 of the 5 stored.
        assertTrue(stored.contains("Coal  0 / 5"), stored);
    }
}
