/*
 * Builds an inventory compatibility snapshot by copying each non-empty main-inventory stack into a
 * bucket with id "main:<slot>". It turns each demand's ingredient descriptor into an ItemStack
 * predicate and records, per bucket, which demand ids that stack satisfies. A demand whose
 * predicate cannot be built, or whose predicate throws on any bucket, is reported as a matcher
 * failure and is left out of every bucket list. The public constructor wires live player,
 * recipe-manager and item-tag access. The package-private constructor takes those lookups as
 * functions, and capture reads the inventory supplier once per call.
 */
package dev.resourcelist.infrastructure.minecraft.inventory;

import dev.resourcelist.application.port.InventoryCompatibilityProvider;
import dev.resourcelist.application.recipe.IngredientDescriptor;
import dev.resourcelist.application.recipe.TagRef;
import dev.resourcelist.application.resource.DemandId;
import dev.resourcelist.application.resource.InventoryCompatibilitySnapshot;
import dev.resourcelist.application.resource.ResourceDemand;
import dev.resourcelist.application.resource.ResourceDemandSource;
import dev.resourcelist.application.resource.ResourceProgressIssue;
import dev.resourcelist.domain.model.ItemRef;
import dev.resourcelist.domain.model.RecipeRef;
import dev.resourcelist.infrastructure.minecraft.registry.MinecraftItemRegistry;
import dev.resourcelist.platform.PlatformServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.HolderSet;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Captures a snapshot of the server player's main inventory and matches it against resource demands. */
public final class MinecraftInventoryCompatibilityProvider implements InventoryCompatibilityProvider {
    /**
     * Prefix of every bucket id; the slot index is appended, so slot 7 becomes "main:7".
     */
    private static final String MAIN_BUCKET_PREFIX = "main:";

    private final MinecraftItemRegistry itemRegistry;
    /**
     * Returns the stacks to scan, indexed by slot; captureMainInventory rejects a null list.
     */
    private final Supplier<? extends List<ItemStack>> inventoryItems;
    /**
     * Resolves a recipe id for opaque demands; opaqueMatcher turns an exception into
     * MATCHER_UNAVAILABLE and an empty result into RECIPE_CHANGED.
     */
    private final Function<RecipeRef, Optional<RecipeHolder<?>>> recipeLookup;
    /**
     * Resolves a tag id to its item set; tagMatcher treats an exception the same as an empty
     * result.
     */
    private final Function<TagRef, Optional<HolderSet<Item>>> tagLookup;

    public MinecraftInventoryCompatibilityProvider(ServerPlayer player) {
        this(
                new MinecraftItemRegistry(),
                () -> mainInventory(player),
                recipe -> lookupRecipe(player, recipe),
                MinecraftInventoryCompatibilityProvider::lookupTag
        );
    }

    /**
     * Every dependency is null-checked here, so the matcher builders never need to check them
     * again.
     */
    MinecraftInventoryCompatibilityProvider(
            MinecraftItemRegistry itemRegistry,
            Supplier<? extends List<ItemStack>> inventoryItems,
            Function<RecipeRef, Optional<RecipeHolder<?>>> recipeLookup,
            Function<TagRef, Optional<HolderSet<Item>>> tagLookup
    ) {
        this.itemRegistry = Objects.requireNonNull(itemRegistry, "itemRegistry");
        this.inventoryItems = Objects.requireNonNull(inventoryItems, "inventoryItems");
        this.recipeLookup = Objects.requireNonNull(recipeLookup, "recipeLookup");
        this.tagLookup = Objects.requireNonNull(tagLookup, "tagLookup");
    }

    @Override
    public InventoryCompatibilitySnapshot capture(List<ResourceDemand> demands) {
        Objects.requireNonNull(demands, "demands");
        List<RuntimeBucket> runtimeBuckets = captureMainInventory();
        List<List<DemandId>> compatibleByBucket = new ArrayList<>(runtimeBuckets.size());
        // Pre-fills one empty id list per bucket so the list index lines up with the bucket index
        // in the final loop.
        for (int index = 0; index < runtimeBuckets.size(); index++) compatibleByBucket.add(new ArrayList<>());
        List<InventoryCompatibilitySnapshot.MatcherFailure> failures = new ArrayList<>();

        for (ResourceDemand demand : demands) {
            // A matcher is built once per demand and then tested against every bucket.
            MatcherResolution matcher = matcherFor(demand);
            if (matcher instanceof MatcherResolution.Failure failure) {
                failures.add(new InventoryCompatibilitySnapshot.MatcherFailure(
                        demand.id(), ResourceProgressIssue.of(failure.reason())));
                continue;
            }
            // MatcherResolution has only two variants and Failure was handled above, so this cast
            // cannot fail.
            Predicate<ItemStack> predicate = ((MatcherResolution.Available) matcher).matcher();
            boolean failed = false;
            for (int bucketIndex = 0; bucketIndex < runtimeBuckets.size(); bucketIndex++) {
                try {
                    if (predicate.test(runtimeBuckets.get(bucketIndex).stack())) {
                        compatibleByBucket.get(bucketIndex).add(demand.id());
                    }
                } catch (RuntimeException exception) {
                    // One throwing test condemns the whole demand, and the remaining buckets are
                    // not tested.
                    failed = true;
                    break;
                }
            }
            if (failed) {
                // Removes the ids already added for earlier buckets. For example, if the predicate
                // matched bucket 0 and threw on bucket 2, the id leaves bucket 0's list, so the
                // demand shows up only as a failure.
                compatibleByBucket.forEach(ids -> ids.remove(demand.id()));
                failures.add(new InventoryCompatibilitySnapshot.MatcherFailure(
                        demand.id(), ResourceProgressIssue.of(
                        ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE)));
            }
        }

        List<InventoryCompatibilitySnapshot.Bucket> buckets = new ArrayList<>();
        for (int index = 0; index < runtimeBuckets.size(); index++) {
            RuntimeBucket bucket = runtimeBuckets.get(index);
            // The count comes from the copied stack taken at capture time, not from the live
            // inventory.
            buckets.add(new InventoryCompatibilitySnapshot.Bucket(
                    bucket.id(), bucket.stack().getCount(), compatibleByBucket.get(index)));
        }
        return new InventoryCompatibilitySnapshot(buckets, failures);
    }

    private List<RuntimeBucket> captureMainInventory() {
        List<? extends ItemStack> current = inventoryItems.get();
        // A null list is treated as a broken supplier, not as an empty inventory.
        if (current == null) throw new IllegalStateException("Player inventory supplier returned null");
        List<RuntimeBucket> snapshot = new ArrayList<>();
        for (int slot = 0; slot < current.size(); slot++) {
            ItemStack stack = current.get(slot);
            // Null, empty and non-positive stacks are skipped, so ids can have gaps: stacks only
            // in slots 0 and 5 yield buckets "main:0" and "main:5".
            if (stack != null && !stack.isEmpty() && stack.getCount() > 0) {
                // Copying the stack keeps later inventory changes from altering the counts or
                // matches in this snapshot.
                snapshot.add(new RuntimeBucket(MAIN_BUCKET_PREFIX + slot, stack.copy()));
            }
        }
        return snapshot;
    }

    private MatcherResolution matcherFor(ResourceDemand demand) {
        // The switch covers all four descriptor kinds, and only the opaque branch needs the
        // demand's sources.
        return switch (demand.descriptor()) {
            case IngredientDescriptor.ExactItem exact -> exactMatcher(exact);
            case IngredientDescriptor.Tag tag -> tagMatcher(tag);
            case IngredientDescriptor.Alternatives alternatives ->
                    alternativesMatcher(alternatives);
            case IngredientDescriptor.OpaqueCustom ignored -> opaqueMatcher(demand);
        };
    }

    private MatcherResolution exactMatcher(IngredientDescriptor.ExactItem exact) {
        Optional<Item> item = itemRegistry.resolve(exact.item());
        // Compares Item identity only, so any stack of that item matches whatever its other data;
        // an id the registry cannot resolve fails as UNKNOWN_ITEM.
        return item.<MatcherResolution>map(resolved -> new MatcherResolution.Available(stack ->
                stack.getItem() == resolved)).orElseGet(() -> new MatcherResolution.Failure(
                ResourceProgressIssue.Reason.UNKNOWN_ITEM));
    }

    private MatcherResolution tagMatcher(IngredientDescriptor.Tag tag) {
        Optional<HolderSet<Item>> holders;
        try {
            holders = tagLookup.apply(tag.tag());
        } catch (RuntimeException exception) {
            holders = Optional.empty();
        }
        // Matches through the tag's holder set, so the result follows the set returned by the
        // lookup.
        return holders.<MatcherResolution>map(set ->
                new MatcherResolution.Available(stack -> stack.is(set)))
                .orElseGet(() -> new MatcherResolution.Failure(
                        ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE));
    }

    private MatcherResolution alternativesMatcher(IngredientDescriptor.Alternatives alternatives) {
        Set<Item> resolved = new HashSet<>();
        for (ItemRef reference : alternatives.items()) {
            Optional<Item> item = itemRegistry.resolve(reference);
            // A single unresolvable alternative fails the whole demand, even if the other
            // alternatives resolve.
            if (item.isEmpty()) return new MatcherResolution.Failure(
                    ResourceProgressIssue.Reason.UNKNOWN_ITEM);
            resolved.add(item.orElseThrow());
        }
        // An empty alternatives list yields a predicate that never matches, not a failure.
        return new MatcherResolution.Available(stack -> resolved.contains(stack.getItem()));
    }

    /**
     * Builds a predicate from the live recipe's own ingredients: every source must be a target
     * requirement, and each listed occurrence index selects one ingredient.
     */
    private MatcherResolution opaqueMatcher(ResourceDemand demand) {
        List<Ingredient> matchers = new ArrayList<>();
        for (ResourceDemandSource source : demand.sources()) {
            if (!(source instanceof ResourceDemandSource.TargetRequirement target)) {
                // Any source of another kind makes the whole demand unmatched, even if earlier
                // sources resolved.
                return new MatcherResolution.Failure(ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE);
            }
            Optional<RecipeHolder<?>> found;
            try {
                found = recipeLookup.apply(target.recipe());
            } catch (RuntimeException exception) {
                return new MatcherResolution.Failure(ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE);
            }
            // A missing recipe, or one whose id string differs from the requested reference,
            // counts as a changed recipe.
            if (found.isEmpty() || !matchesReference(found.orElseThrow(), target.recipe())) {
                return new MatcherResolution.Failure(ResourceProgressIssue.Reason.RECIPE_CHANGED);
            }
            NonNullList<Ingredient> ingredients;
            try {
                ingredients = found.orElseThrow().value().getIngredients();
            } catch (RuntimeException exception) {
                return new MatcherResolution.Failure(ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE);
            }
            for (int occurrence : target.sourceOccurrences()) {
                // The index must fall inside the current list: with 9 ingredients, occurrence 9 or
                // -1 fails as INVALID_SOURCE_OCCURRENCE.
                if (occurrence < 0 || occurrence >= ingredients.size()) {
                    return new MatcherResolution.Failure(
                            ResourceProgressIssue.Reason.INVALID_SOURCE_OCCURRENCE);
                }
                Ingredient ingredient = ingredients.get(occurrence);
                // An ingredient that the platform reports as vanilla is treated as RECIPE_CHANGED
                // here.
                if (ingredient == null || PlatformServices.isVanillaIngredient(ingredient)) {
                    return new MatcherResolution.Failure(ResourceProgressIssue.Reason.RECIPE_CHANGED);
                }
                matchers.add(ingredient);
            }
        }
        // No sources, or sources with no occurrences, leave nothing to test against.
        if (matchers.isEmpty()) return new MatcherResolution.Failure(
                ResourceProgressIssue.Reason.MATCHER_UNAVAILABLE);
        // The stack must pass every collected ingredient across all sources and occurrences, not
        // just one of them.
        return new MatcherResolution.Available(stack -> matchers.stream()
                .allMatch(ingredient -> ingredient.test(stack)));
    }

    private static List<ItemStack> mainInventory(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        // Holds references to the live main stacks (armor and offhand left out), indexed by
        // container slot. captureMainInventory copies them.
        List<ItemStack> stacks = new ArrayList<>(inventory.items.size());
        for (int slot = 0; slot < inventory.items.size(); slot++) {
            stacks.add(inventory.getItem(slot));
        }
        return stacks;
    }

    private static Optional<RecipeHolder<?>> lookupRecipe(ServerPlayer player, RecipeRef recipe) {
        // A malformed id parses to null and returns empty, which opaqueMatcher reports as
        // RECIPE_CHANGED.
        ResourceLocation identifier = ResourceLocation.tryParse(recipe.value());
        if (identifier == null) return Optional.empty();
        return player.getServer().getRecipeManager().byKey(identifier);
    }

    private static Optional<HolderSet<Item>> lookupTag(TagRef reference) {
        ResourceLocation identifier = ResourceLocation.tryParse(reference.value());
        if (identifier == null) return Optional.empty();
        TagKey<Item> key = TagKey.create(Registries.ITEM, identifier);
        // Scans the item registry's bound tags for an equal key and takes the first match; a tag
        // with no binding returns empty, which becomes MATCHER_UNAVAILABLE.
        return BuiltInRegistries.ITEM.getTags()
                .filter(named -> named.getFirst().equals(key))
                .<HolderSet<Item>>map(named -> named.getSecond())
                .findFirst();
    }

    private static boolean matchesReference(RecipeHolder<?> holder, RecipeRef recipe) {
        // Compares the holder id in its string form with the stored reference text exactly.
        return holder.id().toString().equals(recipe.value());
    }

    private sealed interface MatcherResolution permits MatcherResolution.Available,
            MatcherResolution.Failure {
        record Available(Predicate<ItemStack> matcher) implements MatcherResolution {}
        record Failure(ResourceProgressIssue.Reason reason) implements MatcherResolution {}
    }

    /**
     * Pairs the "main:<slot>" id with the stack copied at capture time.
     */
    private record RuntimeBucket(String id, ItemStack stack) {}
}
