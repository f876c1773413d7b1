// Stand-in for Minecraft's Item (host code, not served by any registry): a kind of item, named through the language files.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final Holder<Item> builtInRegistryHolder = Holder.direct(this);

    public Item(Properties properties) {
    }

    public Holder<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** "item.<namespace>.<path>" of the registered id. */
    public String getDescriptionId() {
        return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getDescription();
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }

    public static class Properties {
    }
}
