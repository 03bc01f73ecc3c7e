/*
 * Lets bone meal grow sugar cane by one block. The right-click handler checks the config and the
 * held item, then calls tryGrowSugarCane. That method measures the whole cane column and grows it
 * only while it is under 3 tall and the block above is air. On the server it places the cane, uses
 * one bone meal and shows particles. A true result cancels the click with SUCCESS.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "ixnenex")
public class BoneMealPlusHandler {
	public static boolean tryGrowSugarCane(ItemStack boneMealStack, Level level, BlockPos targetPos) {
		if (!IxneNexConfig.boneMealPlusEnabled()) {
			return false;
		}

		if (!boneMealStack.is(Items.BONE_MEAL)) {
			return false;
		}

		if (!level.getBlockState(targetPos).is(Blocks.SUGAR_CANE)) {
			return false;
		}

		// Walks down to the bottom cane and then counts upward. Clicking either block of a 2-tall
		// cane finds height 2 and grows a third block, while a 3-tall cane is refused.
		BlockPos bottom = targetPos;
		while (level.getBlockState(bottom.below()).is(Blocks.SUGAR_CANE)) {
			bottom = bottom.below();
		}

		BlockPos top = bottom;
		int height = 1;
		while (level.getBlockState(top.above()).is(Blocks.SUGAR_CANE)) {
			top = top.above();
			height++;
		}

		if (height >= 3) {
			return false;
		}

		BlockPos growPos = top.above();

		if (!level.getBlockState(growPos).isAir()) {
			return false;
		}

		// On the client the method still returns true without changing anything, so both sides
		// cancel the click the same way.
		if (!level.isClientSide()) {
			level.setBlock(growPos, Blocks.SUGAR_CANE.defaultBlockState(),
					Block.UPDATE_ALL);
			boneMealStack.shrink(1);

			if (level instanceof ServerLevel serverLevel) {
				serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
						growPos.getX() + 0.5, growPos.getY() + 0.5, growPos.getZ() + 0.5,
						10, 0.5, 0.5, 0.5, 0.05);
			}
		}

		return true;
	}

	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (!IxneNexConfig.boneMealPlusEnabled()) {
			return;
		}

		if (!(event.getLevel() instanceof Level level)) {
			return;
		}

		ItemStack used = event.getItemStack();

		if (!used.is(Items.BONE_MEAL)) {
			return;
		}

		BlockPos pos = event.getPos();

		if (!tryGrowSugarCane(used, level, pos)) {
			return;
		}

		// Cancelling with SUCCESS stops the default bone meal handling from also running on the
		// cane.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
	}
}
