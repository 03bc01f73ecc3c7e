// Stand-in for Minecraft's AbstractCraftingMenu: a menu with a crafting grid and a result slot.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    protected final CraftingContainer craftSlots;
    protected final SimpleContainer resultSlots = new SimpleContainer(1);

    protected AbstractCraftingMenu(int containerId, int width, int height) {
        super(containerId);
        this.craftSlots = new TransientCraftingContainer(width, height);
    }

    protected abstract Player owner();

    public abstract List<Slot> getInputGridSlots();

    /** Adds the grid's items to what the recipe book counts. */
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        for (ItemStack stack : craftSlots.getItems()) {
            contents.accountStack(stack, stack.getCount());
        }
    }
}
