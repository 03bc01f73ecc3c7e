/*
 * Grants a small reward when players break blocks on the server, and remembers which block
 * positions players placed. Placements are stored per dimension as packed positions in a
 * concurrent map. isPlayerPlaced reads that map, and breaking a block clears its entry. Every
 * break gives a 3-point XP orb. Only blocks not recorded as player-placed can also drop emeralds,
 * with a chance and amount that grow with the Fortune level of the main-hand item. Both handlers
 * do nothing when the feature is disabled in the config.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "ixnenex")
public class BlockExpHandler {
	/**
	 * Maps each dimension to the BlockPos.asLong values of positions where a player placed a
	 * block. Entries are removed only when that position is broken.
	 */
	private static final Map<ResourceKey<Level>, Set<Long>> PLAYER_PLACED_BY_DIM = new ConcurrentHashMap<>();

	@SubscribeEvent
	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (!IxneNexConfig.blockExpEnabled()) {
			return;
		}

		if (event == null) return;

		if (!(event.getLevel() instanceof Level level)) return;
		if (level.isClientSide()) return;

		Entity entity = event.getEntity();
		if (!(entity instanceof Player)) return;

		BlockPos pos = event.getPos();
		// The set for a dimension is created on the first player placement there.
		PLAYER_PLACED_BY_DIM
				.computeIfAbsent(level.dimension(), unused -> ConcurrentHashMap.newKeySet())
				.add(pos.asLong());
	}

	/**
	 * Whether a player placed the block at this position in this level. AutoTreeCuttingHandler
	 * asks it so that logs a player placed are left standing.
	 */
	public static boolean isPlayerPlaced(Level level, BlockPos pos) {
		Set<Long> placedSet = PLAYER_PLACED_BY_DIM.get(level.dimension());
		return placedSet != null && placedSet.contains(pos.asLong());
	}

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		BlockExpHandler.execute(event);
	}

	public static void execute(BlockEvent.BreakEvent event) {
		if (!IxneNexConfig.blockExpEnabled()) {
			return;
		}

		if (event == null) return;

		if (!(event.getPlayer() instanceof Player player)) return;
		if (!(event.getLevel() instanceof Level level)) return;
		if (level.isClientSide()) return;

		BlockPos pos = event.getPos();
		long posLong = pos.asLong();
		Set<Long> placedSet = PLAYER_PLACED_BY_DIM.get(level.dimension());
		boolean isPlayerPlaced = placedSet != null && placedSet.contains(posLong);
		if (isPlayerPlaced) {
			// Removing the entry makes a later block at the same spot count as naturally placed
			// again.
			placedSet.remove(posLong);
		}

		Identifier blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());
		if (blockId == null) {
			return;
		}

		Registry<Enchantment> enchantmentRegistry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		Holder.Reference<Enchantment> fortuneHolder = enchantmentRegistry.getOrThrow(Enchantments.FORTUNE);
		// Only the main-hand item's Fortune level counts.
		int fortune = EnchantmentHelper.getItemEnchantmentLevel(fortuneHolder, player.getMainHandItem());

		if (!isPlayerPlaced) {
			double baseChance = 0.02;
			// Fortune 0 gives 2%, Fortune 3 gives 5%, and the 10% cap is reached at Fortune 8.
			double chance = Math.min(0.10, baseChance + (fortune * 0.01));

			if (Math.random() < chance) {
				// One emerald plus a random 0 to fortune extra, so Fortune 3 yields 1 to 4.
				int amount = 1 + (fortune > 0 ? level.random.nextInt(fortune + 1) : 0);
				ItemStack drop = new ItemStack(Items.EMERALD, amount);

				level.addFreshEntity(new ItemEntity(level,
						pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
			}
		}

		// The orb is spawned for every break that passes the checks, player-placed blocks
		// included.
		level.addFreshEntity(new ExperienceOrb(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3));
	}
}
