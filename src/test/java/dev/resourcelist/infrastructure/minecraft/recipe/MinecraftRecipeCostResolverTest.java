/*
 * Tests MinecraftRecipeCostResolver.resolve, given a recipe ref, the expected output item and a
 * wanted quantity. Success carries the craft count, merged requirements and issues; Failure
 * carries a reason and issues. Items are registered in the built-in item registry at class load,
 * planks is bound to oak and birch, and platform services are set up before any resolver exists.
 * Each test stores shapeless recipes in the recipes map before calling resolve, because the
 * resolver's lookup reads that map at call time.
 */
package dev.resourcelist.infrastructure.minecraft.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.IngredientRequirement;
import dev.resourcelist.application.recipe.RecipeCostIssue;
import dev.resourcelist.application.recipe.RecipeCostResolution;
import dev.resourcelist.application.recipe.RecipeCostResolution.FailureReason;
import dev.resourcelist.application.recipe.RequirementId;
import dev.resourcelist.application.recipe.TagRef;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;
import dev.resourcelist.neoforge.NeoForgePlatformHelper;
import dev.resourcelist.platform.PlatformServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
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

import org.junit.jupiter.api.Test;

class MinecraftRecipeCostResolverTest {
    /**
     * Static fields run in textual order before the static block, so every item exists before the
     * tag binding below uses OAK and BIRCH.
     */
    private static final Item STICK = item("stick");
    private static final Item OAK = item("oak_planks");
    private static final Item BIRCH = item("birch_planks");
    private static final Item COAL = item("coal");
    private static final Item CHARCOAL = item("charcoal");
    private static final Item TORCH = item("torch");
    private static final Item APPLE = item("apple");
    private static final TagKey<Item> PLANKS =
            TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks"));

    static {
        // Binding planks to oak then birch fixes the preview order expected in the tag descriptor.
        BuiltInRegistries.ITEM.bindTag(PLANKS, List.of(OAK, BIRCH));
        // The NeoForge platform helper is installed once for the whole class, before any test
        // builds a resolver.
        PlatformServices.initialize(new NeoForgePlatformHelper());
    }

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty recipe map.
     */
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new HashMap<>();
    // Mirrors the server lookup: parse the reference, then look the id up.
    private final MinecraftRecipeCostResolver resolver = new MinecraftRecipeCostResolver(
            new MinecraftItemRegistry(),
            ref -> Optional.ofNullable(ResourceLocation.tryParse(ref.value())).map(recipes::get),
            () -> new HolderLookup.Provider() {});

    private static Item item(String path) {
        // Registers under the minecraft namespace and returns the new item.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path),
                new Item(new Item.Properties()));
    }

    private void recipe(String path, ItemStack result, Ingredient... ingredients) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        // Every recipe here is shapeless, and each ingredient's position in the list is the
        // occurrence index that requirement ids and issues refer to.
        recipes.put(id, new RecipeHolder<>(id, new ShapelessRecipe(result, NonNullList.of(ingredients))));
    }

    private static ItemRef ref(String path) {
        return new ItemRef("minecraft:" + path);
    }

    @Test
    void scalesIngredientsByRoundedUpCraftCountAndMergesEqualIngredients() {
        recipe("torch_recipe", new ItemStack(TORCH, 4),
                Ingredient.of(PLANKS), Ingredient.of(STICK), Ingredient.of(PLANKS), Ingredient.of(COAL, CHARCOAL));
        RecipeRef recipe = new RecipeRef("minecraft:torch_recipe");

        var success = assertInstanceOf(RecipeCostResolution.Success.class, resolver.resolve(recipe, ref("torch"), 10));

        // Four torches per craft and ten wanted give ceil(10 / 4) = 3 crafts.
        assertEquals(3, success.cost().craftsNeeded());
        // Planks at occurrences 0 and 2 merge into one requirement of 2 × 3 = 6. Stick and the
        // coal-or-charcoal choice need 3 each. Requirements follow the order of their first
        // occurrence.
        assertEquals(List.of(
                new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(0, 2)),
                        new IngredientDescriptor.Tag(new TagRef("minecraft:planks"), List.of(ref("oak_planks"), ref("birch_planks"))),
                        6, List.of(0, 2)),
                new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(1)),
                        new IngredientDescriptor.ExactItem(ref("stick")), 3, List.of(1)),
                new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(3)),
                        new IngredientDescriptor.Alternatives(List.of(ref("coal"), ref("charcoal"))), 3, List.of(3))),
                success.cost().requirements());
        assertEquals(List.of(), success.issues());
    }

    @Test
    void skipsBlankCellsOfAShapedPattern() {
        // The empty ingredient at index 1 is skipped, but the sticks keep indexes 0 and 2.
        recipe("gapped_torch", new ItemStack(TORCH, 3), Ingredient.of(STICK), Ingredient.EMPTY, Ingredient.of(STICK));
        RecipeRef recipe = new RecipeRef("minecraft:gapped_torch");

        var success = assertInstanceOf(RecipeCostResolution.Success.class, resolver.resolve(recipe, ref("torch"), 3));

        // Three wanted at three per craft is 1 craft, so the two stick occurrences merge to 2.
        assertEquals(List.of(new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(0, 2)),
                new IngredientDescriptor.ExactItem(ref("stick")), 2, List.of(0, 2))), success.cost().requirements());
        assertEquals(List.of(), success.issues());
    }

    @Test
    void keepsEachCustomIngredientApartWithBothIssuesAtItsOccurrence() {
        // The custom ingredient matches apples, reports itself as not simple, and lists one apple,
        // which becomes the opaque preview.
        ICustomIngredient custom = new ICustomIngredient() {
            @Override public boolean test(ItemStack stack) { return stack.is(APPLE); }
            @Override public Stream<ItemStack> getItems() { return Stream.of(new ItemStack(APPLE)); }
            @Override public boolean isSimple() { return false; }
            @Override public ResourceLocation getType() { return ResourceLocation.fromNamespaceAndPath("neoforge", "components"); }
        };
        // The same custom ingredient twice must still give two separate requirements.
        recipe("odd_torch", new ItemStack(TORCH, 1), Ingredient.of(custom), Ingredient.of(STICK), Ingredient.of(custom));
        RecipeRef recipe = new RecipeRef("minecraft:odd_torch");

        // One torch per craft and two wanted give 2 crafts, so each occurrence needs 2.
        var success = assertInstanceOf(RecipeCostResolution.Success.class, resolver.resolve(recipe, ref("torch"), 2));

        var opaque = new IngredientDescriptor.OpaqueCustom(List.of(ref("apple")));
        assertEquals(List.of(
                new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(0)), opaque, 2, List.of(0)),
                new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(1)),
                        new IngredientDescriptor.ExactItem(ref("stick")), 2, List.of(1)),
                new IngredientRequirement(RequirementId.fromOccurrences(recipe, List.of(2)), opaque, 2, List.of(2))),
                success.cost().requirements());
        // Issues are grouped by reason, and within each reason listed by occurrence.
        assertEquals(List.of(
                RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.CONSUMPTION_SEMANTICS_UNKNOWN, 0),
                RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.CONSUMPTION_SEMANTICS_UNKNOWN, 2),
                RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.OPAQUE_CUSTOM_INGREDIENT, 0),
                RecipeCostIssue.atOccurrence(RecipeCostIssue.Reason.OPAQUE_CUSTOM_INGREDIENT, 2)),
                success.issues());
    }

    @Test
    void reportsMissingRecipeForAbsentOrDifferentlySpelledIds() {
        recipe("torch_recipe", new ItemStack(TORCH, 4), Ingredient.of(STICK));

        // The id parses, but no recipe is stored under it.
        assertEquals(FailureReason.MISSING_RECIPE, failure("minecraft:no_such_recipe", "torch", 1).reason());
        // "torch_recipe" finds the holder minecraft:torch_recipe, but its id is spelled differently.
        assertEquals(FailureReason.MISSING_RECIPE, failure("torch_recipe", "torch", 1).reason());
    }

    @Test
    void reportsOutputMismatchWhenRecipeMakesAnotherItem() {
        recipe("apple_recipe", new ItemStack(APPLE, 1), Ingredient.of(STICK));

        // The recipe makes apples while a torch is expected.
        assertEquals(FailureReason.OUTPUT_MISMATCH, failure("minecraft:apple_recipe", "torch", 5).reason());
    }

    @Test
    void reportsZeroCountResultAsUnreadableOutputKeepingTheOutputIssue() {
        // A count-0 stack is empty, so the recipe is unreadable; the output issue is kept.
        recipe("zero_torch", new ItemStack(TORCH, 0), Ingredient.of(STICK));

        var failure = failure("minecraft:zero_torch", "torch", 3);

        assertEquals(FailureReason.RECIPE_NOT_INTROSPECTABLE, failure.reason());
        assertEquals(List.of(RecipeCostIssue.general(RecipeCostIssue.Reason.OUTPUT_DISPLAY_UNRESOLVABLE)), failure.issues());
    }

    /**
     * Asserts the result is a Failure and returns it. The expected item is given as a path in the
     * minecraft namespace.
     */
    private RecipeCostResolution.Failure failure(String recipe, String expected, long quantity) {
        return assertInstanceOf(RecipeCostResolution.Failure.class,
                resolver.resolve(new RecipeRef(recipe), ref(expected), quantity));
    }
}
