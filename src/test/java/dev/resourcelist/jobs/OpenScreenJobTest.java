package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The open key during play, with no other screen open. */
class OpenScreenJobTest {
    @Test
    void keyOpensTheScreenWhichLoadsTheLists(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        assertTrue(game.run("key", "tick", "screen").contains("Loading..."));
        String loaded = game.run("tick", "screen");
        for (String row : new String[] {"Resource Lists", "[Quick List (inactive)]", "Targets  [Add Target]",
                "Manual resources  [Add Resource]", "Required resources", "[New list]"}) {
            assertTrue(loaded.contains(row), row + " in\n" + loaded);
        }

        // With the item picker open, the key does not open the list screen over it.
        game.run("click Add Target");
        assertFalse(game.run("key", "tick", "screen").contains("Resource Lists"));
    }
}
