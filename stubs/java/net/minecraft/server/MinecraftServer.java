// Stand-in for Minecraft's integrated server (host code, not served by any registry): recipes, the overworld's saved data and a task queue.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private final ServerLevel overworld;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Saved data lives in <worldFolder>/data. */
    public MinecraftServer(Path worldFolder) {
        overworld = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("data"), registries));
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Queued for the next tick; tasks never run inside the caller. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs queued tasks, including those queued while running, until none is left. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void saveAll() {
        overworld.getDataStorage().save();
    }
}
