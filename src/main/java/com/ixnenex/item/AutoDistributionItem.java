/*
 * Hands every use straight to AutoDistributionProcedure with the level and player, and reports
 * success on both sides without reading what the procedure did.
 */
package com.ixnenex.item;

import com.ixnenex.procedures.AutoDistributionProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Sorts the player's inventory into nearby category chests on use; sneaking while looking at a chest
 * sorts that chest instead.
 */
public class AutoDistributionItem extends Item {

    public AutoDistributionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The procedure itself returns at once on the client.
        AutoDistributionProcedure.execute(level, player);
        // No item is consumed and no cooldown is set, so the item can be used again at once.
        return InteractionResult.SUCCESS;
    }
}
