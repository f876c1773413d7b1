/*
 * Writes saved data with dataVersion 99 and an empty players list before the game starts. It then
 * checks that opening the screen loads no lists, that creating a list reports a server error, and
 * that after quitting the file holds the same bytes as before.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saved data of an unknown version stays untouched and is refused. */
class UnreadableSavedDataJobTest {
    @Test
    void savedDataOfAnUnknownVersionIsKeptAndRefused(@TempDir Path world) throws IOException {
        Path saved = world.resolve("data/resourcelist_resource_lists.dat");
        CompoundTag data = new CompoundTag();
        data.putInt("dataVersion", 99);
        data.put("players", new ListTag());
        CompoundTag root = new CompoundTag();
        root.put("data", data);
        // The data folder must exist before NbtIo.write creates the file in it.
        Files.createDirectories(saved.getParent());
        NbtIo.write(root, saved);
        // Raw bytes, so the final check catches any rewrite, even one that keeps the same tags.
        byte[] before = Files.readAllBytes(saved);

        JobGame game = new JobGame("fabric", world);
        String refused = game.open();
        assertFalse(refused.contains("No targets yet"), refused);
        assertTrue(game.run("click New list", "focus", "type Castle", "click Create", "tick 3", "screen")
                .contains("Something went wrong on the server"));
        // Quitting lets the game save, so the byte comparison has to come after it.
        game.run("quit");
        assertArrayEquals(before, Files.readAllBytes(saved));
    }
}
