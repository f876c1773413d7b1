/*
 * Creates a second list and checks that clicking a sidebar entry selects it while the star follows
 * only the active list.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sidebar selects a list; Set active stars it. */
class SelectAndActivateJobTest {
    @Test
    void selectionMovesAndTheActiveListIsStarred(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "stick", "Stick", 1);
        // Creating Castle does not make it active, so Quick List keeps its star below.
        game.run("click New list", "focus", "type Castle", "click Create", "tick 3");

        String quick = game.run("click Quick List", "tick 2", "screen");
        // "(inactive)" marks the sidebar button of the list being shown.
        assertTrue(quick.contains("[★ Quick List (inactive)]") && quick.contains("[Castle]") && quick.contains("Stick  x1"), quick);

        String active = game.run("click Castle", "tick 2", "click Set active", "tick 3", "screen");
        assertTrue(active.contains("[★ Castle (inactive)]") && active.contains("[Quick List]"), active);
        // Once Castle is active, Set active is gone and Castle shows no targets, since the stick
        // was added to Quick List.
        assertTrue(!active.contains("[Set active]") && active.contains("No targets yet"), active);
    }
}
