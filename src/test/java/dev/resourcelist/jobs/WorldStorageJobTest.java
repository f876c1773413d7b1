/*
 * Fills two lists, restarts the game on the same world folder and checks that both come back from
 * the saved data.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The lists are saved with the world and loaded with it. */
class WorldStorageJobTest {
    @Test
    void listsComeBackAfterARestart(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "stick", "Stick", 3);
        game.run("click New list", "focus", "type Castle", "click Create", "tick 3");

        // After the restart, key and three ticks reopen the screen and let the lists arrive from
        // the server.
        String reloaded = game.run("restart", "key", "tick 3", "screen");
        assertTrue(reloaded.contains("Stick  x3") && reloaded.contains("[Castle]"), reloaded);
    }
}
