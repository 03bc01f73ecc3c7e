/*
 * Runs auto fishing on the server for a player holding the mod's auto rod in either hand. After
 * each player tick, a hook whose synced biting flag is set is reeled in by invoking the rod's use,
 * as a right-click would. The resulting catch event is cancelled at highest priority. Its drops,
 * plus extras from FishPlusHandler, go into chests within a cube around the player, nearest first,
 * and whatever does not fit is dropped at the player's position. The biting flag's accessor is
 * found once by reflection and cached in a static field shared by all players.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

@EventBusSubscriber(modid = "ixnenex")
public class AutoFishingRodHandler {
	/**
	 * The scan covers a cube of side 2×3+1, which is 7×7×7 = 343 positions centred on the player's
	 * block.
	 */
	private static final int CHEST_RADIUS = 3;
	/**
	 * Stays null while the reflective lookup fails, so the lookup is retried on each later call.
	 */
	private static EntityDataAccessor<Boolean> BITING_ACCESSOR;

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		if (!(player.level() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Returns early unless the auto rod is held, so players with ordinary rods are never
		// auto-reeled.
		InteractionHand hand = getAutoRodHand(player);
		if (hand == null) {
			return;
		}

		FishingHook hook = player.fishing;
		if (hook == null) {
			return;
		}

		if (!isHookBiting(hook)) {
			return;
		}

		ItemStack rod = player.getItemInHand(hand);
		// Runs on the server only, because of the level check above, and retrieves the biting
		// hook, which leads to the ItemFishedEvent handled below.
		rod.getItem().use(serverLevel, player, hand);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onItemFished(ItemFishedEvent event) {
		Player player = event.getEntity();
		if (player == null) {
			return;
		}

		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}

		InteractionHand hand = getAutoRodHand(player);
		if (hand == null) {
			return;
		}

		// Cancelling keeps the hook from spawning its own loot, so the catch is delivered only
		// through the chest and drop path below.
		event.setCanceled(true);

		// Copies the non-empty drops so that the shrinking done during insertion never touches the
		// event's own stacks.
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack stack : event.getDrops()) {
			if (!stack.isEmpty()) {
				drops.add(stack.copy());
			}
		}

		// Extra drops go through the same chest insertion, leftover dropping, XP and stat steps as
		// the normal catch.
		drops.addAll(FishPlusHandler.generateExtraDrops(level, player));

		List<Container> containers = findNearbyChests(level, player.blockPosition());
		List<ItemStack> leftovers = insertAll(containers, drops);

		for (ItemStack remaining : leftovers) {
			if (!remaining.isEmpty()) {
				Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), remaining);
			}
		}

		// Iterates every delivered stack, whether it was stored or dropped. Each one spawns an orb
		// worth 1 to 6 XP, and each stack tagged as fish adds one to the fish-caught stat.
		for (ItemStack stack : drops) {
			level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5, player.getZ() + 0.5,
					level.random.nextInt(6) + 1));

			if (stack.is(ItemTags.FISHES)) {
				player.awardStat(Stats.FISH_CAUGHT, 1);
			}
		}
	}

	@Nullable
	private static InteractionHand getAutoRodHand(Player player) {
		if (player.getMainHandItem().is(ModItems.AUTO_FISHING_ROD.get())) {
			return InteractionHand.MAIN_HAND;
		}
		if (player.getOffhandItem().is(ModItems.AUTO_FISHING_ROD.get())) {
			return InteractionHand.OFF_HAND;
		}
		return null;
	}

	private static boolean isHookBiting(FishingHook hook) {
		EntityDataAccessor<Boolean> accessor = getBitingAccessor();
		if (accessor == null) {
			return false;
		}
		// Any failure while reading the entity data counts as not biting, so the tick handler
		// simply skips that tick.
		try {
			@Nullable
			Boolean value = hook.getEntityData().get(accessor);
			return Boolean.TRUE.equals(value);
		} catch (Throwable ignored) {
			return false;
		}
	}

	@Nullable
	@SuppressWarnings("unchecked")
	private static EntityDataAccessor<Boolean> getBitingAccessor() {
		if (BITING_ACCESSOR != null) {
			return BITING_ACCESSOR;
		}
		try {
			// Reads the hook class's private static biting accessor by field name. Any failure
			// returns null without caching, and biting then reads as false.
			Field field = FishingHook.class.getDeclaredField("DATA_BITING");
			field.setAccessible(true);
			EntityDataAccessor<Boolean> accessor = (EntityDataAccessor<Boolean>) field.get(null);
			BITING_ACCESSOR = accessor;
			return accessor;
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static List<Container> findNearbyChests(Level level, BlockPos origin) {
		int ox = origin.getX();
		int oy = origin.getY();
		int oz = origin.getZ();

		// Pairs each container with its squared distance from the player so that the list can be
		// ordered nearest first.
		record Entry(Container container, int dist2) {}

		List<Entry> found = new ArrayList<>();
		// Holds positions already covered. When one half of a double chest is found, its partner
		// is marked too, so the pair is added only once.
		Set<BlockPos> handled = new HashSet<>();

		for (int y = oy - CHEST_RADIUS; y <= oy + CHEST_RADIUS; y++) {
			for (int x = ox - CHEST_RADIUS; x <= ox + CHEST_RADIUS; x++) {
				for (int z = oz - CHEST_RADIUS; z <= oz + CHEST_RADIUS; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					if (handled.contains(pos)) continue;

					BlockState state = level.getBlockState(pos);
					if (!(state.getBlock() instanceof ChestBlock chestBlock)) continue;

					ChestType type = state.getValue(ChestBlock.TYPE);
					if (type != ChestType.SINGLE) {
						BlockPos partner = ChestBlock.getConnectedBlockPos(pos, state);
						handled.add(partner);
					}
					handled.add(pos);

					// For a double chest this yields the combined inventory of both halves.
					Container container = ChestBlock.getContainer(chestBlock, state, level, pos, true);
					if (container != null) {
						int dx = x - ox;
						int dy = y - oy;
						int dz = z - oz;
						// Squared distance is enough for ordering. A chest at offset (1, 0, 2)
						// scores 1 + 0 + 4 = 5.
						int dist2 = dx * dx + dy * dy + dz * dz;
						found.add(new Entry(container, dist2));
					}
				}
			}
		}

		// List.sort is stable, so chests at equal distance keep the scan order of y, then x, then
		// z.
		found.sort(Comparator.comparingInt(Entry::dist2));

		List<Container> containers = new ArrayList<>(found.size());
		for (Entry e : found) {
			containers.add(e.container());
		}
		return containers;
	}

	/** Insert drops into containers; return list of leftovers (stacks that couldn't fully fit). */
	private static List<ItemStack> insertAll(List<Container> containers, List<ItemStack> stacks) {
		// With no chests around, every non-empty stack is copied straight into the leftovers and
		// dropped by the caller.
		if (containers.isEmpty()) {
			// no nearby containers: everything is leftover
			List<ItemStack> leftovers = new ArrayList<>(stacks.size());
			for (ItemStack stack : stacks) {
				if (!stack.isEmpty()) {
					leftovers.add(stack.copy());
				}
			}
			return leftovers;
		}

		List<ItemStack> leftovers = new ArrayList<>();
		for (ItemStack original : stacks) {
			if (original.isEmpty()) continue;

			// Each stack is copied and passed through the containers nearest first. Its remainder
			// carries on to the next container, and whatever is left after the last one becomes a
			// leftover.
			ItemStack remaining = original.copy();
			for (Container container : containers) {
				remaining = insertInto(container, remaining);
				if (remaining.isEmpty()) break;
			}

			if (!remaining.isEmpty()) {
				leftovers.add(remaining);
			}
		}
		return leftovers;
	}

	/** Returns leftover (empty if fully inserted). */
	private static ItemStack insertInto(Container container, ItemStack stack) {
		// Shrinks the stack it is given. Matching stacks are topped up first, and only then are
		// empty slots used. Each slot is limited to the smaller of the item's and the container's
		// stack size. For example, 10 fish into a slot holding 60 of 64 moves 4, and the remaining
		// 6 go into the first empty slot.
		if (stack.isEmpty()) return ItemStack.EMPTY;

		int maxContainer = container.getMaxStackSize();

		// First: existing stacks
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack existing = container.getItem(slot);
			if (existing.isEmpty()) continue;

			if (ItemStack.isSameItemSameComponents(existing, stack)) {
				int maxStack = Math.min(existing.getMaxStackSize(), maxContainer);
				int space = maxStack - existing.getCount();
				if (space <= 0) continue;

				int moved = Math.min(space, stack.getCount());
				existing.grow(moved);
				stack.shrink(moved);

				// The grown stack is written back and the container is marked changed so that the
				// change is saved.
				container.setItem(slot, existing);
				container.setChanged();

				if (stack.isEmpty()) return ItemStack.EMPTY;
			}
		}

		// Second: empty slots
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack existing = container.getItem(slot);
			if (!existing.isEmpty()) continue;

			int maxStack = Math.min(stack.getMaxStackSize(), maxContainer);
			int moved = Math.min(maxStack, stack.getCount());

			// A copy keeps the item's components, and only its count is set to the amount moved.
			ItemStack placed = stack.copy();
			placed.setCount(moved);

			container.setItem(slot, placed);
			container.setChanged();

			stack.shrink(moved);
			if (stack.isEmpty()) return ItemStack.EMPTY;
		}

		// leftover
		return stack;
	}
}
