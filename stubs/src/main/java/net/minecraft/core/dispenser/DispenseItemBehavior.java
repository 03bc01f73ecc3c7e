// Stand-in for Minecraft's DispenseItemBehavior: what a dispenser does with one item kind.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    /** Returns the stack left in the dispenser. */
    ItemStack dispense(BlockSource source, ItemStack stack);
}
