// Stand-in for Minecraft's Ingredient (host code, not served by any registry), with one custom-ingredient slot for both loaders:
// getCustomIngredient() stands for NeoForge's hook and for Fabric API's ingredient extension of the same name (null when vanilla).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

/**
 * An item test built from item and tag values or from one custom ingredient, with a codec for both
 * forms; an empty ingredient matches no stack here, whereas vanilla's test returns true for an
 * empty stack.
 */
public final class Ingredient implements Predicate<ItemStack> {
    /**
     * One item encodes as {"item": id}, one tag as {"tag": id}, several values as a list of those,
     * and a custom ingredient as a map led by its own "type".
     */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient input) {
            if (input.customIngredient != null) {
                Map<String, T> map = new LinkedHashMap<>();
                map.put("type", ops.createString(input.customIngredient.getType().toString()));
                map.put("items", ops.createList(input.customIngredient.getItems()
                        .map(stack -> ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()))));
                return DataResult.success(ops.createMap(map));
            }
            // Vanilla's CODEC encodes an empty ingredient as an empty list and only its non-empty
            // variant rejects it; this stub returns an error.
            if (input.values.isEmpty()) return DataResult.error(() -> "Cannot encode an empty ingredient");
            List<T> encoded = input.values.stream().map(value -> encodeValue(ops, value)).toList();
            return DataResult.success(encoded.size() == 1 ? encoded.getFirst() : ops.createList(encoded.stream()));
        }

        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<Stream<T>> list = ops.getStream(input);
            List<T> entries = list.result().map(Stream::toList).orElse(List.of(input));
            List<Value> values = new ArrayList<>();
            for (T entry : entries) {
                DataResult<Value> value = parseValue(ops, entry);
                if (value.result().isEmpty()) return value.map(ignored -> null);
                values.add(value.result().orElseThrow());
            }
            return DataResult.success(new Ingredient(values, null));
        }
    };

    /** What a shaped pattern holds in a blank cell. */
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);

    private final List<Value> values;
    @Nullable
    private final ICustomIngredient customIngredient;

    private Ingredient(List<Value> values, @Nullable ICustomIngredient customIngredient) {
        this.values = List.copyOf(values);
        this.customIngredient = customIngredient;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(Stream.of(items).<Value>map(ItemValue::new).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new TagValue(tag)), null);
    }

    public static Ingredient of(ICustomIngredient customIngredient) {
        return new Ingredient(List.of(), customIngredient);
    }

    @Nullable
    public ICustomIngredient getCustomIngredient() {
        return customIngredient;
    }

    /** Every stack that matches; a tag contributes its bound members. */
    public ItemStack[] getItems() {
        if (customIngredient != null) return customIngredient.getItems().toArray(ItemStack[]::new);
        return values.stream().flatMap(Value::items).map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return customIngredient == null && values.isEmpty();
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (customIngredient != null) return customIngredient.test(stack);
        return values.stream().flatMap(Value::items).anyMatch(stack::is);
    }

    private static <T> T encodeValue(DynamicOps<T> ops, Value value) {
        Map<String, T> map = new LinkedHashMap<>();
        switch (value) {
            case ItemValue item -> map.put("item", ops.createString(BuiltInRegistries.ITEM.getKey(item.item()).toString()));
            case TagValue tag -> map.put("tag", ops.createString(tag.tag().location().toString()));
        }
        return ops.createMap(map);
    }

    private static <T> DataResult<Value> parseValue(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> {
            // Exactly one key is required, so {"item": id, "count": 2} fails here, while vanilla's
            // record codecs ignore extra fields and accept it.
            if (map.size() == 1 && map.containsKey("item")) {
                return ops.getStringValue(map.get("item")).flatMap(id -> BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(id))
                        .<DataResult<Value>>map(item -> DataResult.success(new ItemValue(item)))
                        .orElseGet(() -> DataResult.error(() -> "Unknown item: " + id)));
            }
            if (map.size() == 1 && map.containsKey("tag")) {
                return ops.getStringValue(map.get("tag")).flatMap(id -> {
                    ResourceLocation location = ResourceLocation.tryParse(id);
                    return location == null ? DataResult.error(() -> "Invalid tag: " + id)
                            : DataResult.success(new TagValue(TagKey.create(Registries.ITEM, location)));
                });
            }
            return DataResult.error(() -> "Ingredient value needs exactly one of item or tag");
        });
    }

    private sealed interface Value permits ItemValue, TagValue {
        Stream<Item> items();
    }

    private record ItemValue(Item item) implements Value {
        @Override
        public Stream<Item> items() {
            return Stream.of(item);
        }
    }

    private record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Stream<Item> items() {
            return BuiltInRegistries.ITEM.getTags().filter(named -> named.getFirst().equals(tag))
                    .flatMap(named -> named.getSecond().stream()).map(holder -> holder.value());
        }
    }
}
