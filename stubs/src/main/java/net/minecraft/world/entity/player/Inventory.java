// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), then feet, legs, chest, head and offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final NonNullList<ItemStack> equipment = NonNullList.withSize(5, ItemStack.EMPTY);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    /** Damaged, enchanted or renamed stacks are not offered to recipes. */
    public static boolean isUsableForCrafting(ItemStack stack) {
        return !stack.isDamaged() && !stack.isEnchanted() && !stack.has(DataComponents.CUSTOM_NAME);
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + equipment.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < INVENTORY_SIZE ? items.get(slot) : equipment.get(slot - INVENTORY_SIZE);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) {
            items.set(slot, stack);
        } else {
            equipment.set(slot - INVENTORY_SIZE, stack);
        }
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int selected) {
        this.selected = selected;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        items.set(selected, stack);
    }

    /** Tops up stacks of the same item, then fills empty main slots; the given stack keeps what did not fit. */
    public boolean add(ItemStack stack) {
        // The selected and offhand slots get no priority and the offhand is never topped up, where
        // Minecraft tries both first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
                ItemStack existing = items.get(slot);
                if (pass == 0 ? !ItemStack.isSameItemSameComponents(existing, stack) || existing.isEmpty() : !existing.isEmpty()) {
                    continue;
                }
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    items.set(slot, stack.copyWithCount(existing.getCount() + moved));
                    stack.shrink(moved);
                }
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }
}
