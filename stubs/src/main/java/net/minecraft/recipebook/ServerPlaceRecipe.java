// Stand-in for Minecraft's ServerPlaceRecipe: moves a recipe's ingredients from the player's inventory into the grid.
package net.minecraft.recipebook;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ServerPlaceRecipe {
    private final Inventory inventory;
    private final List<Slot> slotsToClear;

    public ServerPlaceRecipe(Inventory inventory, List<Slot> gridSlots) {
        this.inventory = inventory;
        this.slotsToClear = gridSlots;
    }

    /**
     * What the recipe book does on a click: clears the grid, then places one of each ingredient in its
     * grid slot (null for none). Returns whether every ingredient was placed.
     */
    public boolean placeRecipe(List<Holder<Item>> ingredients) {
        clearGrid();
        boolean placedAll = true;
        for (int i = 0; i < ingredients.size() && i < slotsToClear.size(); i++) {
            if (ingredients.get(i) != null) {
                placedAll &= moveItemToGrid(slotsToClear.get(i), ingredients.get(i), 1) == 0;
            }
        }
        return placedAll;
    }

    /** Moves the grid's items back into the player's inventory. */
    public void clearGrid() {
        for (Slot slot : slotsToClear) {
            ItemStack stack = slot.getItem().copy();
            inventory.add(stack);
            slot.set(stack);
        }
    }

    /** Moves up to amount of the ingredient from the inventory onto the slot; returns how many it could not place. */
    private int moveItemToGrid(Slot slot, Holder<Item> ingredient, int amount) {
        int remaining = amount;
        for (int i = 0; i < Inventory.INVENTORY_SIZE && remaining > 0; i++) {
            ItemStack source = inventory.getItem(i);
            ItemStack current = slot.getItem();
            if (source.isEmpty() || !source.is(ingredient) || !Inventory.isUsableForCrafting(source)
                    || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, source)) {
                continue;
            }
            int moved = Math.min(remaining, Math.min(source.getCount(), source.getMaxStackSize() - current.getCount()));
            slot.set(source.copyWithCount(current.getCount() + moved));
            source.shrink(moved);
            remaining -= moved;
        }
        return remaining;
    }
}
