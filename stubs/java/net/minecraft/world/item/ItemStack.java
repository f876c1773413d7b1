// Stand-in for Minecraft's ItemStack (host code, not served by any registry): a count of one item.
package net.minecraft.world.item;

import net.minecraft.core.HolderSet;

/**
 * An item and count; getMaxStackSize is a fixed 64 here, unlike Minecraft, where the stack's
 * max-stack-size component sets it.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return 64;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(HolderSet<Item> holders) {
        return holders.contains(getItem().builtInRegistryHolder());
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
