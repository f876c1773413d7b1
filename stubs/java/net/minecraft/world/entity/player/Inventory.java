// Stand-in for Minecraft's player Inventory (host code, not served by any registry): 36 slots of stacks up to 64.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.create();

    public Inventory() {
        for (int slot = 0; slot < 36; slot++) items.add(ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    /** Tops up stacks of the same item first, then fills empty slots; false when some did not fit. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            ItemStack held = items.get(slot);
            if (!held.isEmpty() && held.getItem() == stack.getItem()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, new ItemStack(stack.getItem(), moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** Removes up to maxCount matching items, last slots first; returns how many were removed. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, int maxCount) {
        int removed = 0;
        for (int slot = items.size() - 1; slot >= 0 && removed < maxCount; slot--) {
            ItemStack held = items.get(slot);
            if (!held.isEmpty() && predicate.test(held)) {
                int taken = Math.min(held.getCount(), maxCount - removed);
                held.shrink(taken);
                removed += taken;
                if (held.isEmpty()) items.set(slot, ItemStack.EMPTY);
            }
        }
        return removed;
    }
}
