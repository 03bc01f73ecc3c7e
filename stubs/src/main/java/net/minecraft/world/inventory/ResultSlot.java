// Stand-in for Minecraft's ResultSlot: taking a crafting result uses one of each grid ingredient.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private int removeCount;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.craftSlots = craftSlots;
    }

    /** Shift-click crafting of several results at once. */
    @Override
    protected void onQuickCraft(ItemStack stack, int amount) {
        removeCount += amount;
    }

    @Override
    protected void onSwapCraft(int amount) {
        removeCount += amount;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        // Each ingredient only shrinks by one; the game also returns remainders such as empty
        // buckets.
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack ingredient = craftSlots.getItem(i);
            if (!ingredient.isEmpty()) {
                ingredient.shrink(1);
                craftSlots.setItem(i, ingredient.isEmpty() ? ItemStack.EMPTY : ingredient);
            }
        }
    }
}
