/*
 * Keeps an on/off purify flag in the stack's custom data component: use flips it, isActive reads
 * it with false as the default, and the glint shows while it is on. Reading and writing both work
 * on a copied tag, so the component is replaced as a whole rather than changed in place.
 */
package com.ixnenex.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Use toggles purify on or off. The state is kept on the stack, so each amulet remembers its own;
 * AmuletProcedure does the purifying while it is on.
 */
public class AmuletItem extends Item {
    /**
     * The flag's key inside the stack's custom data; use writes it and isActive reads it.
     */
    private static final String ACTIVE_KEY = "PurifyActive";

    public AmuletItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Other custom data on the stack is kept; only the purify flag flips.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The old value is read through isActive before the write, so the first use of a fresh
        // stack turns purify on.
        tag.putBoolean(ACTIVE_KEY, !isActive(stack));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // Nothing here checks the side, so the flag flips on whichever side calls use, and SUCCESS
        // is returned either way.
        return InteractionResult.SUCCESS;
    }

    /**
     * A stack that was never used reads as off.
     */
    public static boolean isActive(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr(ACTIVE_KEY, false);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // An active amulet always glints; an inactive one glints only if the base item would.
        return isActive(stack) || super.isFoil(stack);
    }
}
