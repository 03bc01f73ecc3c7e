/*
 * Removes up to a requested count of one item resource from category chests in a cube around a
 * position and returns how many it removed. The public method walks the cube, and at each loaded
 * category chest that has an item handler it asks the private helper for whatever is still owed.
 * The helper goes slot by slot and commits each extraction in a transaction of its own. Only the
 * count comes back; this code does not hand the removed items to anyone.
 */
package com.ixnenex.crafting;

import com.ixnenex.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Pulls crafting ingredients out of the category chests around a player, for the result slot's
 * refill and the recipe book's placement alike.
 */
public final class CategoryChestSupply {
	private CategoryChestSupply() {
	}

	/**
	 * Scans x, then y, then z from the most negative corner and stops once amount is reached. It
	 * uses loaded chunks and category chests only, and the total may fall short of amount.
	 */
	public static int pullFromNearbyCategoryChests(ServerLevel level, BlockPos center, int radius, ItemResource resource, int amount) {
		// A zero or negative request returns 0 before any block is read.
		if (amount <= 0) {
			return 0;
		}

		int pulledTotal = 0;
		// Each of the three loops also tests pulledTotal < amount, so the scan ends as soon as the
		// request is met. With radius 2 the cube holds 5x5x5 = 125 positions, and a negative
		// radius runs no iterations and returns 0.
		for (int dx = -radius; dx <= radius && pulledTotal < amount; dx++) {
			for (int dy = -radius; dy <= radius && pulledTotal < amount; dy++) {
				for (int dz = -radius; dz <= radius && pulledTotal < amount; dz++) {
					BlockPos pos = center.offset(dx, dy, dz);
					// Skips positions whose chunk is not loaded.
					if (!level.hasChunkAt(pos)) {
						continue;
					}

					BlockState state = level.getBlockState(pos);
					// The block check comes before the block entity and capability lookups, so
					// other containers, vanilla chests included, are never drawn from.
					if (!state.is(ModBlocks.CATEGORY_CHEST.get())) {
						continue;
					}

					BlockEntity blockEntity = level.getBlockEntity(pos);
					if (blockEntity == null) {
						continue;
					}

					ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, state, blockEntity, null);
					if (handler == null) {
						continue;
					}

					// Asks only for the remainder: with amount 10 and 6 already pulled, this chest
					// is asked for 4.
					int extracted = extractUpToFromHandler(handler, resource, amount - pulledTotal);
					if (extracted > 0) {
						pulledTotal += extracted;
					}
				}
			}
		}

		return pulledTotal;
	}

	/**
	 * Takes from slots holding exactly this resource, capped at amount. Each slot uses its own
	 * root transaction.
	 */
	private static int extractUpToFromHandler(ResourceHandler<ItemResource> handler, ItemResource resource, int amount) {
		// Guards direct calls as well; from the scan the remainder is always at least 1.
		if (amount <= 0) {
			return 0;
		}

		int extractedTotal = 0;
		int size = handler.size();
		for (int slot = 0; slot < size && extractedTotal < amount; slot++) {
			ItemResource r = handler.getResource(slot);
			int available = handler.getAmountAsInt(slot);
			// A slot must hold exactly this resource with a positive count; an empty or different
			// slot is skipped.
			if (available <= 0 || r.isEmpty() || !r.equals(resource)) {
				continue;
			}

			// For example, 5 still wanted from a slot of 64 takes 5, while 5 wanted from a slot of
			// 3 takes 3 and leaves 2 for the next slots.
			int toExtract = Math.min(amount - extractedTotal, available);
			if (toExtract <= 0) {
				continue;
			}

			// A transaction that is closed without commit is rolled back.
			try (Transaction transaction = Transaction.openRoot()) {
				// The handler may give less than asked, and only the amount it reports is counted.
				int extracted = handler.extract(slot, resource, toExtract, transaction);
				if (extracted > 0) {
					transaction.commit();
					extractedTotal += extracted;
				}
			}
		}

		return extractedTotal;
	}
}
