/*
 * Wraps the bone meal dispenser behaviour. It finds the block in front of the dispenser, lets
 * BoneMealPlusHandler try its sugar cane growth there, and falls back to the wrapped behaviour
 * whenever that attempt reports false.
 */
package com.ixnenex.dispenser;

import com.ixnenex.events.BoneMealPlusHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

/**
 * Bone meal from a dispenser grows sugar cane the way Bone Meal+ does by hand. Any other target is
 * handed to the vanilla bone meal behavior this wraps.
 */
public class BoneMealPlusDispenserBehavior implements DispenseItemBehavior {
    /**
     * The wrapped behaviour; it gets the same source and stack whenever the sugar cane growth does
     * not happen.
     */
    private final DispenseItemBehavior vanilla;

    public BoneMealPlusDispenserBehavior(DispenseItemBehavior vanilla) {
        this.vanilla = vanilla;
    }

    @Override
    public ItemStack dispense(BlockSource source, ItemStack stack) {
        // The dispenser acts on the block in front of its face.
        BlockPos target = source.pos().relative(source.state().getValue(DispenserBlock.FACING));
        if (BoneMealPlusHandler.tryGrowSugarCane(stack, source.level(), target)) {
            // tryGrowSugarCane already used one bone meal from this stack.
            return stack;
        }
        // The stack has not been touched by this class before this call, so the wrapped behaviour
        // sees it exactly as the dispenser passed it.
        return vanilla.dispense(source, stack);
    }
}
