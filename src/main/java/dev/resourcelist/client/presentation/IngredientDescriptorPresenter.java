/*
 * Turns a wire ingredient descriptor into a label, an optional tooltip and an optional item id to
 * preview, choosing the form by descriptor kind. Item display names come from the function passed
 * to the constructor, while tag, alternative and custom ingredient labels are translatable
 * components. For descriptors with several item ids, the previewed id cycles through the list by
 * game tick, so the same tick and list always give the same item.
 */
package dev.resourcelist.client.presentation;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Deterministically converts a wire ingredient descriptor to UI-ready text and
 * item preview state without touching Minecraft client item classes.
 */
public final class IngredientDescriptorPresenter {
    /** The preview rotates to the next item every forty game ticks. */
    public static final int PREVIEW_INTERVAL_TICKS = 40;

    /**
     * Only these four tag ids get a dedicated translation key; every other tag id gets the
     * fallback label built from its humanized path.
     */
    private static final Map<String, String> FRIENDLY_TAG_KEYS = Map.of(
            "minecraft:planks", "presentation.resourcelist.tag.planks",
            "minecraft:logs", "presentation.resourcelist.tag.logs",
            "minecraft:wool", "presentation.resourcelist.tag.wool",
            "minecraft:wooden_slabs", "presentation.resourcelist.tag.wooden_slabs");

    private final Function<String, Component> itemName;

    public IngredientDescriptorPresenter(Function<String, Component> itemName) {
        this.itemName = Objects.requireNonNull(itemName, "itemName");
    }

    public Presentation present(WireModels.IngredientDescriptorData descriptor, long gameTick) {
        Objects.requireNonNull(descriptor, "descriptor");
        return switch (descriptor.kind()) {
            case EXACT_ITEM -> exact(descriptor);
            case TAG -> tag(descriptor, gameTick);
            case ALTERNATIVES -> new Presentation(
                    Component.translatable("presentation.resourcelist.alternatives",
                            descriptor.itemIds().size()),
                    Optional.empty(),
                    preview(descriptor, gameTick));
            case OPAQUE_CUSTOM -> new Presentation(
                    Component.translatable("presentation.resourcelist.custom_ingredient"),
                    Optional.empty(),
                    preview(descriptor, gameTick));
        };
    }

    private Presentation exact(WireModels.IngredientDescriptorData descriptor) {
        // An exact-item descriptor without ids is shown as a custom ingredient with no preview, so
        // getFirst is never called on an empty list.
        if (descriptor.itemIds().isEmpty()) {
            return new Presentation(
                    Component.translatable("presentation.resourcelist.custom_ingredient"),
                    Optional.empty(),
                    Optional.empty());
        }
        String itemId = descriptor.itemIds().getFirst();
        return new Presentation(itemName.apply(itemId), Optional.empty(), Optional.of(itemId));
    }

    private Presentation tag(WireModels.IngredientDescriptorData descriptor, long gameTick) {
        // A missing tag id becomes the empty string, which has no friendly key and is blank, so
        // the label shows "?" and no tooltip is made.
        String tagId = descriptor.tagId().orElse("");
        String friendlyKey = FRIENDLY_TAG_KEYS.get(tagId);
        Component label = friendlyKey == null
                ? Component.translatable("presentation.resourcelist.tag.fallback", humanizeTagPath(tagId))
                : Component.translatable(friendlyKey);
        // The tooltip shows the raw tag id with a leading #, for example #minecraft:logs.
        Optional<Component> tooltip = tagId.isBlank()
                ? Optional.empty()
                : Optional.of(Component.literal("#" + tagId));
        return new Presentation(label, tooltip, preview(descriptor, gameTick));
    }

    private static Optional<String> preview(WireModels.IngredientDescriptorData descriptor, long gameTick) {
        if (descriptor.itemIds().isEmpty()) {
            return Optional.empty();
        }
        // Example: at tick 130 with three ids, 130 / 40 floors to 3 and 3 mod 3 picks index 0, and
        // at tick 160 index 1; floorDiv and floorMod keep the index within the list even for
        // negative ticks.
        long interval = Math.floorDiv(gameTick, PREVIEW_INTERVAL_TICKS);
        int index = Math.floorMod(interval, descriptor.itemIds().size());
        return Optional.of(descriptor.itemIds().get(index));
    }

    /**
     * Drops everything up to the first colon and turns underscores and slashes into spaces, so
     * minecraft:stone_bricks/mossy becomes "stone bricks mossy"; null, blank input or a blank path
     * gives "?".
     */
    static String humanizeTagPath(String tagId) {
        if (tagId == null || tagId.isBlank()) {
            return "?";
        }
        int separator = tagId.indexOf(':');
        String path = separator >= 0 ? tagId.substring(separator + 1) : tagId;
        String value = path.replace('_', ' ').replace('/', ' ');
        return value.isBlank() ? "?" : value;
    }

    public record Presentation(Component label, Optional<Component> tooltip, Optional<String> previewItemId) {
        /**
         * Null components are rejected, so callers must pass Optional.empty() when there is no
         * tooltip or preview.
         */
        public Presentation {
            Objects.requireNonNull(label, "label");
            tooltip = Objects.requireNonNull(tooltip, "tooltip");
            previewItemId = Objects.requireNonNull(previewItemId, "previewItemId");
        }
    }
}
