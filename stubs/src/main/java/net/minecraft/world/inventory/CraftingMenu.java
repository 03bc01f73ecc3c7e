// Stand-in for Minecraft's CraftingMenu: the crafting table's 3x3 grid, result slot and player inventory.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractCraftingMenu {
    private final Player player;

    /** Slot 0 is the result, 1-9 the grid, then the player's 36 main slots. */
    public CraftingMenu(int containerId, Inventory playerInventory) {
        super(containerId, 3, 3);
        this.player = playerInventory.player;
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        }
        // Player slots go in inventory order with hotbar slots 0-8 first, whereas the game lists
        // the 27 main slots before the hotbar.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            addSlot(new Slot(playerInventory, i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
    }

    @Override
    protected Player owner() {
        return player;
    }

    @Override
    public List<Slot> getInputGridSlots() {
        return slots.subList(1, 10);
    }

    /** Gives what is left in the grid back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.getItem(i);
            craftSlots.setItem(i, ItemStack.EMPTY);
            player.getInventory().add(stack);
        }
    }
}
