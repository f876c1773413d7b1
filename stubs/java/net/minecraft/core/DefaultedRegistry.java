// Stand-in for Minecraft's defaulted registry (host code, not served by any registry): getKey of an unknown value answers the default id.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Function<T, Holder<T>> holders;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey, Function<T, Holder<T>> holders) {
        this.defaultKey = defaultKey;
        this.holders = holders;
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return tags.entrySet().stream().map(entry -> Pair.of(entry.getKey(), entry.getValue()));
    }

    @Override
    public void bindTag(TagKey<T> tag, List<T> values) {
        tags.put(tag, new HolderSet.Named<>(tag, values.stream().map(holders).toList()));
    }

    @Override
    public <V extends T> V registerValue(ResourceLocation id, V value) {
        // Only the id is checked and nothing is ever frozen; Minecraft's registries also refuse a
        // value registered twice and refuse all registration once frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration: " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }
}
