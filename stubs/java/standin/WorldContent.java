// Stand-in game (host code): the items, tags and recipes the stand-in world is made of.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

final class WorldContent {
    static final TagKey<Item> PLANKS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks"));
    private static final List<String> ITEMS = List.of("oak_log", "oak_planks", "birch_planks", "stick", "crafting_table",
            "coal", "charcoal", "torch", "iron_nugget", "iron_ingot", "iron_block");

    private WorldContent() {
    }

    /** Registers the items and binds #minecraft:planks, once for the game's life. */
    static void registerItems() {
        if (BuiltInRegistries.ITEM.containsKey(id("stick"))) return;
        for (String name : ITEMS) Registry.register(BuiltInRegistries.ITEM, id(name), new Item(new Item.Properties()));
        // Vanilla #minecraft:planks covers every plank type, but this stub binds only oak and
        // birch planks.
        BuiltInRegistries.ITEM.bindTag(PLANKS, List.of(item("oak_planks"), item("birch_planks")));
    }

    /**
     * One recipe for planks, sticks, the crafting table and torches (coal or charcoal); two for the
     * iron ingot; iron nuggets come from a custom (non-vanilla) ingredient.
     */
    static List<RecipeHolder<?>> recipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        // Vanilla oak planks accept the whole #minecraft:oak_logs tag, but here only the oak_log
        // item matches.
        recipes.add(recipe("oak_planks", "oak_planks", 4, Ingredient.of(item("oak_log"))));
        // Vanilla makes sticks, the crafting table, torches and iron ingots from nuggets with
        // shaped recipes, but here all are shapeless, so slot layout never matters.
        recipes.add(recipe("stick", "stick", 4, Ingredient.of(PLANKS), Ingredient.of(PLANKS)));
        recipes.add(recipe("crafting_table", "crafting_table", 1,
                Ingredient.of(PLANKS), Ingredient.of(PLANKS), Ingredient.of(PLANKS), Ingredient.of(PLANKS)));
        recipes.add(recipe("torch", "torch", 4, Ingredient.of(item("coal"), item("charcoal")), Ingredient.of(item("stick"))));
        recipes.add(recipe("iron_ingot_from_iron_block", "iron_ingot", 9, Ingredient.of(item("iron_block"))));
        Ingredient nugget = Ingredient.of(item("iron_nugget"));
        recipes.add(recipe("iron_ingot_from_nuggets", "iron_ingot", 1,
                Stream.generate(() -> nugget).limit(9).toArray(Ingredient[]::new)));
        recipes.add(recipe("iron_nugget", "iron_nugget", 9, Ingredient.of(new ItemIngredient(item("iron_ingot")))));
        return recipes;
    }

    static Item item(String name) {
        return BuiltInRegistries.ITEM.getOptional(id(name)).orElseThrow();
    }

    private static RecipeHolder<?> recipe(String id, String result, int count, Ingredient... ingredients) {
        return new RecipeHolder<>(id(id), new ShapelessRecipe(new ItemStack(item(result), count), NonNullList.of(ingredients)));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    /** A custom ingredient of the kind both loaders add: matches stacks of one item through its own rule. */
    private record ItemIngredient(Item item) implements ICustomIngredient {
        @Override
        public boolean test(ItemStack stack) {
            return stack.is(item);
        }

        @Override
        public Stream<ItemStack> getItems() {
            return Stream.of(new ItemStack(item));
        }

        @Override
        public boolean isSimple() {
            return false;
        }

        @Override
        public ResourceLocation getType() {
            return ResourceLocation.fromNamespaceAndPath("neoforge", "components");
        }
    }
}
