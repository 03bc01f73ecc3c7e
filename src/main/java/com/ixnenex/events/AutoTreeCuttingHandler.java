/*
 * Extends an axe break of a log to the natural logs joined to it, on the server only and while the
 * config allows it. A breadth-first walk from the broken log visits the 26 neighbours of each log,
 * breaks every unvisited natural log with drops and queues it, and stops after 128 extra logs.
 * Logs that BlockExpHandler reports as player placed are neither broken nor walked through.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Breaking a log with an axe also breaks, with drops, the natural logs connected to it.
 */
@EventBusSubscriber(modid = "ixnenex")
public class AutoTreeCuttingHandler {
	/**
	 * Logs broken besides the one the player broke, at most. It bounds the cut to about one tree
	 * when trees touch: breaking the bottom of a column of 200 logs leaves the top 71 standing.
	 */
	private static final int MAX_EXTRA_LOGS = 128;

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		// Checked first, so with the feature off no block is read.
		if (!IxneNexConfig.autoTreeCuttingEnabled()) {
			return;
		}

		if (!(event.getLevel() instanceof Level level)) return;
		// Blocks are broken on the server only, and the client receives the changes.
		if (level.isClientSide()) return;

		Player player = event.getPlayer();
		// Both the broken block and the main hand are tested, so a log broken by hand or with a
		// pickaxe, or a leaf broken with an axe, cuts nothing more.
		if (!event.getState().is(BlockTags.LOGS) || !player.getMainHandItem().is(ItemTags.AXES)) {
			return;
		}

		// The broken log is left to the game, which breaks it after this event. Whether a player
		// placed it is not asked, as BlockExpHandler may have forgotten it already in its own
		// handler for this event.
		BlockPos origin = event.getPos();
		// seen holds every position already tested, origin included, so no block is tested twice
		// and the walk cannot loop back.
		Set<BlockPos> seen = new HashSet<>();
		seen.add(origin);
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		queue.add(origin);
		// Counts the logs destroyed here only; the log the player broke is not counted.
		int broken = 0;

		// Breadth first, so the logs nearest the broken one go first when the cap is reached.
		while (!queue.isEmpty()) {
			BlockPos pos = queue.removeFirst();
			// The 26 blocks of the 3x3x3 cube around pos, diagonals included; the centre is seen.
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					for (int dz = -1; dz <= 1; dz++) {
						BlockPos next = pos.offset(dx, dy, dz);
						// A placed log is skipped and not walked through, so it also parts trees.
						if (!seen.add(next) || !level.getBlockState(next).is(BlockTags.LOGS)
								|| BlockExpHandler.isPlayerPlaced(level, next)) {
							continue;
						}
						// The cap is tested only when one more log would break, so exactly 128 go
						// and the rest of the tree is left standing.
						if (broken == MAX_EXTRA_LOGS) {
							return;
						}
						// The player is passed as the breaker and drops are spawned; nothing here
						// damages the axe for each extra log.
						level.destroyBlock(next, true, player);
						broken++;
						// Queued only after it is broken, so its own neighbours are searched on a
						// later turn.
						queue.addLast(next);
					}
				}
			}
		}
	}
}
