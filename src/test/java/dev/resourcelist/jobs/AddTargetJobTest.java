package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Add Target, pick an item with one recipe, a quantity, Add. */
class AddTargetJobTest {
    @Test
    void targetWithOneRecipeIsStoredInANewDefaultList(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        String screen = game.add("Add Target", "stick", "Stick", 3);
        assertTrue(screen.contains("[★ Quick List (inactive)]"), screen);
        assertTrue(screen.contains("<minecraft:stick>  Stick  x3  [+]  [×]"), screen);
        // Three sticks take one craft of two planks.
        assertTrue(screen.contains("Any planks  0 / 2"), screen);

        String noRecipe = game.run("click Add Target", "type oak log", "click Oak Log", "click Add", "tick", "screen");
        assertTrue(noRecipe.contains("That item has no recipe"), noRecipe);
    }
}
