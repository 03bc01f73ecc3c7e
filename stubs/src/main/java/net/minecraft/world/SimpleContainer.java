// Stand-in for Minecraft's SimpleContainer: a fixed number of slots.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Stores the stack as given, where Minecraft's setItem also caps the count and calls
        // setChanged.
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    public List<ItemStack> getItems() {
        return items;
    }
}
