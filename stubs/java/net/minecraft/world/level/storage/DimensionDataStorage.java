// Stand-in for Minecraft's DimensionDataStorage (host code, not served by any registry): saved data by id in <world>/data/<id>.dat.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** Loads from disk on first use; null while neither a file nor a created entry exists. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        if (!cache.containsKey(name)) cache.put(name, read(factory, name));
        return (T) cache.get(name);
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T existing = get(factory, name);
        if (existing != null) return existing;
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty entry. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data == null || !data.isDirty()) return;
            try {
                Files.createDirectories(dataFolder);
                data.save(dataFolder.resolve(name + ".dat"), registries);
            } catch (IOException exception) {
                // A failed write throws here and ends the save; Minecraft's own SavedData.save
                // logs the IOException and carries on.
                throw new UncheckedIOException("Could not save data " + name, exception);
            }
        });
    }

    @Nullable
    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        Path file = dataFolder.resolve(name + ".dat");
        if (!Files.exists(file)) return null;
        try {
            CompoundTag root = NbtIo.read(file);
            // This stub ignores the factory's DataFixTypes and reads data as stored; Minecraft
            // first upgrades it with the data fixer when the factory names a type.
            return factory.deserializer().apply(root.getCompound("data"), registries);
        } catch (IOException exception) {
            LOGGER.error("Error loading saved data: {}", name, exception);
            return null;
        }
    }
}
