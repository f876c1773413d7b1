// Stand-in for Minecraft's RecipeManager (host code, not served by any registry): the server's loaded recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class RecipeManager {
    /**
     * Only an id-keyed map in load order is kept, unlike Minecraft's RecipeManager, which also
     * indexes recipes by type.
     */
    private final Map<ResourceLocation, RecipeHolder<?>> byKey = new LinkedHashMap<>();

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byKey.clear();
        for (RecipeHolder<?> recipe : recipes) {
            if (byKey.putIfAbsent(recipe.id(), recipe) != null) throw new IllegalStateException("Duplicate recipe " + recipe.id());
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byKey.get(id));
    }
}
