// Stand-in for Minecraft's Registry (host code, not served by any registry): ids bound to values, and tags over them.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> {
    Optional<T> getOptional(@Nullable ResourceLocation id);

    @Nullable
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags();

    /** Host side: binds a tag to the given values, replacing any earlier binding. */
    void bindTag(TagKey<T> tag, List<T> values);

    <V extends T> V registerValue(ResourceLocation id, V value);

    static <V extends T, T> V register(Registry<T> registry, ResourceLocation id, V value) {
        return registry.registerValue(id, value);
    }
}
