/*
 * Keeps doors open around a living entity while it holds the magic key in either hand, and closes
 * them once they fall out of range or the key is put away. Each server-side call scans for doors
 * around every living entity near the holder, opens closed ones, and records their lower-half
 * positions per holder UUID in a shared map. Remembered doors not found in the current call are
 * closed and forgotten, except doors in another dimension, which wait until the holder calls from
 * that dimension again. setDoorOpen keeps both halves of a door in the same state and plays the
 * matching sound.
 */
package com.ixnenex.procedures;

import com.ixnenex.init.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MagicKeyProcedure {
	private MagicKeyProcedure() {
	}

	// 1プレイヤーごとに、開いたまま維持しているドア位置を保持
	private static final Map<UUID, Set<GlobalPos>> OPENED_DOORS_BY_PLAYER = new ConcurrentHashMap<>();

	/**
	 * Client-side worlds and non-living entities return before the map is touched, so only server
	 * calls create or change entries.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(world instanceof Level level))
			return;
		if (level.isClientSide())
			return;
		if (!(entity instanceof LivingEntity living))
			return;

		boolean hasMagicKey = isHoldingMagicKey(living);
		UUID uuid = entity.getUUID();
		// An empty set is created for the UUID on the first call even without the key. Entries are
		// never removed from the map here, only emptied.
		Set<GlobalPos> openedDoors = OPENED_DOORS_BY_PLAYER.computeIfAbsent(uuid, unused -> new ObjectOpenHashSet<>());

		// Without the key, every remembered door in the current dimension is closed and forgotten
		// in one call.
		if (!hasMagicKey) {
			closeAllRememberedDoors(level, openedDoors);
			// Doors in another dimension could not be closed here, so they stay remembered.
			openedDoors.removeIf(remembered -> remembered.dimension() == level.dimension());
			return;
		}

		// 近接ドアを走査し維持対象を更新
		Vec3 center = new Vec3(x, y, z);
		// A box reaching 2 blocks each way around the position selects living entities, the holder
		// included. Each one becomes a scan centre, so doors near other mobs in that box are held
		// open too.
		List<Entity> foundEntities = world.getEntitiesOfClass(
				Entity.class,
				new AABB(center, center).inflate(2.0),
				e -> e instanceof LivingEntity).stream()
				.sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center)))
				.toList();

		// 今回のティックで見つかったドアの集合
		Set<GlobalPos> foundThisTick = new ObjectOpenHashSet<>();

		for (Entity nearbyEntity : foundEntities) {
			if (!(nearbyEntity instanceof LivingEntity))
				continue;
			// For each scanning entity, 5 by 7 by 5 = 175 block positions are read. A door found
			// from several entities or from both halves collapses to one entry, because positions
			// are normalised and stored in sets.
			BlockPos baseEntityPos = BlockPos.containing(nearbyEntity.getX(), nearbyEntity.getY(),
					nearbyEntity.getZ());
			// 5x7x5の箱を走査（ネストループ）
			for (int dx = -2; dx <= 2; dx++) {
				for (int dy = -3; dy <= 3; dy++) {
					for (int dz = -2; dz <= 2; dz++) {
						BlockPos pos = baseEntityPos.offset(dx, dy, dz);
						BlockState state = level.getBlockState(pos);
						if (!(state.getBlock() instanceof DoorBlock))
							continue;
						if (!state.hasProperty(DoorBlock.HALF))
							continue;

						// 正規化：必ず下半分のBlockPosを基準に扱う（上半分が来たら下に移動）
						BlockPos basePos = pos;
						// Upper halves map to the block below, so one door is recorded under a
						// single position; for example, an upper half at y 65 is stored as y 64.
						if (state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
							basePos = pos.below();
						}
						BlockState baseState = level.getBlockState(basePos);
						if (!(baseState.getBlock() instanceof DoorBlock))
							continue;
						// If the block below an upper half is not a door with OPEN, that position
						// is skipped rather than recorded.
						if (!baseState.hasProperty(DoorBlock.OPEN))
							continue;

						GlobalPos globalDoorPos = GlobalPos.of(level.dimension(), basePos);
						foundThisTick.add(globalDoorPos);

						// 未開放のときだけ開ける
						if (!baseState.getValue(DoorBlock.OPEN)) {
							// Doors that are already open are recorded but not touched, so the
							// sound and particle occur only on an actual change.
							setDoorOpen(level, basePos, true);
							if (level instanceof ServerLevel serverLevel) {
								serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
										basePos.getX() + 0.5, basePos.getY() + 1.0, basePos.getZ() + 0.5,
										1, 0.0, 0.1, 0.0, 0.0);
							}
						}

						// 維持対象に登録
						openedDoors.add(globalDoorPos);
					}
				}
			}
		}

		// 以前維持していたが、今回見つからない（離れた）ドアを閉じる
		// Doors in another dimension are kept until the holder is back there to close them.
		for (GlobalPos remembered : new ObjectOpenHashSet<>(openedDoors)) {
			// The loop iterates a copy so that entries can be removed from openedDoors inside it.
			// A door is closed only if it is in this dimension and was not seen during this call's
			// scan.
			if (!foundThisTick.contains(remembered) && remembered.dimension() == level.dimension()) {
				closeDoorIfOpen(level, remembered);
				openedDoors.remove(remembered);
			}
		}
	}

	/**
	 * A key anywhere other than the main or off hand does not count.
	 */
	private static boolean isHoldingMagicKey(LivingEntity living) {
		ItemStack mainHand = living.getMainHandItem();
		ItemStack offHand = living.getOffhandItem();
		return mainHand.getItem() == ModItems.MAGIC_KEY.get()
				|| offHand.getItem() == ModItems.MAGIC_KEY.get();
	}

	/**
	 * Closes doors without removing them; the caller prunes the set afterwards. Doors from other
	 * dimensions are passed over by closeDoorIfOpen.
	 */
	private static void closeAllRememberedDoors(Level level, Set<GlobalPos> openedDoors) {
		for (GlobalPos remembered : new ObjectOpenHashSet<>(openedDoors)) {
			closeDoorIfOpen(level, remembered);
		}
	}

	/**
	 * Does nothing when the remembered position is in another dimension, no longer holds a door,
	 * or the door is already closed; for example, a door broken since it was opened is silently
	 * skipped.
	 */
	private static void closeDoorIfOpen(Level currentLevel, GlobalPos doorPos) {
		if (doorPos.dimension() != currentLevel.dimension())
			return;
		BlockPos pos = doorPos.pos();
		BlockState state = currentLevel.getBlockState(pos);
		if (!(state.getBlock() instanceof DoorBlock))
			return;
		if (!state.hasProperty(DoorBlock.OPEN))
			return;
		if (state.getValue(DoorBlock.OPEN)) {
			setDoorOpen(currentLevel, pos, false);
		}
	}

	// ドアの上下半分を同期し、開閉音サウンドも鳴らす
	private static void setDoorOpen(Level level, BlockPos anyHalfPos, boolean open) {
		// Accepts either half, and returns without a sound if the block is not a door with both
		// HALF and OPEN.
		BlockState state = level.getBlockState(anyHalfPos);
		if (!(state.getBlock() instanceof DoorBlock) || !state.hasProperty(DoorBlock.HALF)
				|| !state.hasProperty(DoorBlock.OPEN))
			return;

		BlockPos lowerPos = anyHalfPos;
		// Given an upper half, the lower half below is reloaded, and from then on state refers to
		// the lower block. The upper-half match and the iron-door test below rely on this.
		if (state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
			lowerPos = anyHalfPos.below();
			state = level.getBlockState(lowerPos);
			if (!(state.getBlock() instanceof DoorBlock) || !state.hasProperty(DoorBlock.OPEN))
				return;
		}

		// 下半分
		if (state.getValue(DoorBlock.OPEN) != open) {
			BlockState lowerState = state.setValue(DoorBlock.OPEN, open);
			// UPDATE_ALL notifies neighbours and sends the change to clients.
			level.setBlock(lowerPos, lowerState, Block.UPDATE_ALL);
		}

		// 上半分（存在すれば同期）
		BlockPos upperPos = lowerPos.above();
		BlockState upperState = level.getBlockState(upperPos);
		// The upper block must be the same block type as the lower one and marked as an upper
		// half, so a different door stacked above is left alone.
		if (upperState.getBlock() == state.getBlock() && upperState.hasProperty(DoorBlock.HALF)
				&& upperState.hasProperty(DoorBlock.OPEN)
				&& upperState.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
			if (upperState.getValue(DoorBlock.OPEN) != open) {
				BlockState newUpper = upperState.setValue(DoorBlock.OPEN, open);
				level.setBlock(upperPos, newUpper, Block.UPDATE_ALL);
			}
		}

		// サウンド（鉄扉には鉄扉音、それ以外は木扉音）
		boolean ironLike = state.is(Blocks.IRON_DOOR);
		level.playSound(null, lowerPos,
				open ? (ironLike ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.WOODEN_DOOR_OPEN)
						: (ironLike ? SoundEvents.IRON_DOOR_CLOSE : SoundEvents.WOODEN_DOOR_CLOSE),
				SoundSource.BLOCKS, 1.0f, 1.0f);
	}
}
