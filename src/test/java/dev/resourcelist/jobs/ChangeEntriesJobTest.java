/*
 * Drives the game through scripted commands to check that the + and × buttons on a target row and
 * a manual row change what the server stores. After each round the screen is reopened and its text
 * is read.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** + and × on target and manual rows. */
class ChangeEntriesJobTest {
    @Test
    void plusRaisesByOneAndCrossRemovesOnTheServerToo(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "stick", "Stick", 3);
        game.add("Add Resource", "coal", "Coal", 2);

        // + 1 hits the stick row and + 2 the coal row, raising 3 to 4 and 2 to 3; each click gets
        // two ticks.
        game.run("click + 1", "tick 2", "click + 2", "tick 2");
        // Reopened, the screen shows what the server stores.
        String raised = game.run("esc", "key", "tick 3", "screen");
        assertTrue(raised.contains("Stick  x4") && raised.contains("Coal  x3"), raised);

        // × 1 is clicked twice and both rows end up removed, since the second click acts on the
        // row left first.
        game.run("click × 1", "tick 2", "click × 1", "tick 2");
        String removed = game.run("esc", "key", "tick 3", "screen");
        assertTrue(removed.contains("No targets yet") && removed.contains("No manual resources yet"), removed);
    }
}
