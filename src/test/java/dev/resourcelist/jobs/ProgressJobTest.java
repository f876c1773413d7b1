package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each required resource against the carried items; a target whose recipe is gone or changed warns. */
class ProgressJobTest {
    @Test
    void requiredResourcesShowAllocatedAndMetAndTargetsWithABrokenRecipeWarn(@TempDir Path world) throws IOException {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "torch", "Torch", 4);
        game.add("Add Target", "stick", "Stick", 4);
        game.add("Add Target", "nugget", "Iron Nugget", 9);
        game.run("give stick", "give charcoal", "give birch_planks", "give iron_ingot", "tick 3");

        String screen = game.run("esc", "key", "tick 3", "scroll down 300 120", "scroll down 300 120",
                "scroll down 300 120", "scroll down 300 120", "scroll down 300 120", "screen");
        // Exact item, alternatives (coal or charcoal), tag, custom ingredient: each carried item counts once.
        assertTrue(screen.contains("Stick  1 / 1 ✓"), screen);
        assertTrue(screen.contains("Any of 2 items  1 / 1 ✓"), screen);
        assertTrue(screen.contains("Any planks  1 / 2") && !screen.contains("Any planks  1 / 2 ✓"), screen);
        assertTrue(screen.contains("Custom ingredient  1 / 1 ✓"), screen);

        // Saved data where the torch target's recipe is gone and the stick target's recipe makes a torch.
        game.run("quit");
        Path saved = world.resolve("data/resourcelist_resource_lists.dat");
        CompoundTag root = NbtIo.read(saved);
        ListTag players = (ListTag) root.getCompound("data").get("players");
        ListTag targets = (ListTag) ((ListTag) players.getCompound(0).get("lists")).getCompound(0).get("targets");
        targets.getCompound(0).putString("recipe", "minecraft:gone");
        targets.getCompound(1).putString("recipe", "minecraft:torch");
        NbtIo.write(root, saved);

        String missing = game.run("restart", "key", "tick 3", "screen 300 80");
        assertTrue(missing.contains("Torch  ⚠  (tooltip: Its recipe no longer exists)  x4"), missing);
        String changed = game.run("screen 200 104");
        assertTrue(changed.contains("Stick  (tooltip: Its recipe has changed)  ⚠  x4"), changed);
    }
}
