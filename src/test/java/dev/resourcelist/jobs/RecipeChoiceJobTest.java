/*
 * Adds iron ingots as a target: with more than one recipe a chooser opens, Select stays inactive
 * until a recipe is clicked, and the choice decides the required resources.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A target item with several recipes asks which one. */
class RecipeChoiceJobTest {
    @Test
    void chosenRecipeIsStored(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        String choice = game.add("Add Target", "iron ingot", "Iron Ingot", 2);
        assertTrue(choice.contains("Choose a recipe") && choice.contains("Iron Ingot x2"), choice);
        assertTrue(choice.contains("[minecraft:iron_ingot_from_iron_block]") && choice.contains("Makes 9"), choice);
        assertTrue(choice.contains("[minecraft:iron_ingot_from_nuggets]") && choice.contains("[Select (inactive)]"), choice);

        String stored = game.run("click minecraft:iron_ingot_from_nuggets", "click Select", "tick 3", "screen");
        assertTrue(stored.contains("Iron Ingot  x2  [+]  [×]"), stored);
        // 0 / 18 is 2 ingots times 9 nuggets each, so the nugget recipe was stored, not the block
        // recipe.
        assertTrue(stored.contains("Iron Nugget  0 / 18"), stored);
    }
}
