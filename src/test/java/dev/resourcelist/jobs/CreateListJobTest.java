/*
 * Checks the New list form: Create stays inactive for an empty or blank name and until the server
 * answers, then the named list appears selected and empty, with Set active and Delete offered.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** New list, a name, Create. */
class CreateListJobTest {
    @Test
    void namedListIsMadeAndSelected(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        assertTrue(game.run("click New list", "screen").contains("[Create (inactive)]"));
        // A name made only of spaces still leaves Create inactive.
        assertTrue(game.run("focus", "type    ", "screen").contains("[Create (inactive)]"));

        // Right after the click Create is still inactive; the new list shows only after three
        // ticks.
        assertTrue(game.run("type Castle", "click Create", "screen").contains("[Create (inactive)]"));
        String created = game.run("tick 3", "screen");
        assertTrue(created.contains("[Castle (inactive)]") && created.contains("No targets yet"), created);
        assertTrue(created.contains("[Set active]") && created.contains("[Delete]"), created);
    }
}
