/*
 * Non-colliding marker entity that flies straight toward the center of a target block at a fixed
 * speed. The server removes it on arrival or when it ages out. Target, ARGB color and ore item
 * registry id live in synched entity data, so clients receive them. The owner UUID is a plain
 * field that is only saved to disk. Until setTarget is called, the target is BlockPos.ZERO.
 */
package com.ixnenex.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class MetalRadarEntity extends Entity {
	private static final EntityDataAccessor<BlockPos> DATA_TARGET_POS;
	private static final EntityDataAccessor<Integer> DATA_COLOR_ARGB;
	private static final EntityDataAccessor<Integer> DATA_ORE_ITEM_ID;

	private static final float SPEED = 0.22F;
	/**
	 * 220 ticks. At 0.22 blocks per tick that covers 48.4 blocks, so a target farther away is
	 * never reached before removal.
	 */
	private static final int MAX_LIFE_TICKS = 20 * 11; // safety
	private UUID ownerId;

	public MetalRadarEntity(final EntityType<? extends MetalRadarEntity> type, final Level level) {
		super(type, level);
		// With noPhysics set, the game's collision handling does not apply to this entity.
		this.noPhysics = true;
	}

	public void setOwner(final Player owner) {
		this.ownerId = owner.getUUID();
	}

	public void setTarget(final BlockPos pos) {
		this.entityData.set(DATA_TARGET_POS, pos);
	}

	public BlockPos getTarget() {
		return this.entityData.get(DATA_TARGET_POS);
	}

	public void setColorArgb(final int argb) {
		this.entityData.set(DATA_COLOR_ARGB, argb);
	}

	public int getColorArgb() {
		return this.entityData.get(DATA_COLOR_ARGB);
	}

	public void setOreItem(final Item item) {
		// Stores the item's numeric registry id so it fits an INT data slot.
		int id = BuiltInRegistries.ITEM.getId(item);
		this.entityData.set(DATA_ORE_ITEM_ID, id);
	}

	public int getOreItemId() {
		return this.entityData.get(DATA_ORE_ITEM_ID);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		builder.define(DATA_TARGET_POS, BlockPos.ZERO);
		// default: semi-transparent white
		builder.define(DATA_COLOR_ARGB, 0x88FFFFFF);
		// -1 means no ore item has been set; loading falls back to it too.
		builder.define(DATA_ORE_ITEM_ID, -1);
	}

	@Override
	public void tick() {
		super.tick();

		// atCenterOf adds 0.5 on each axis, so the entity aims at the middle of the block.
		Vec3 target = Vec3.atCenterOf(this.getTarget());
		Vec3 here = this.position();
		Vec3 delta = target.subtract(here);
		double dist = delta.length();

		// Only the server removes the entity, on arrival or when it has lived too long.
		if (!this.level().isClientSide()) {
			// The arrival radius 0.55 is larger than the 0.22 step, so the server removes the
			// entity before a step could carry it past the target.
			if (dist < 0.55) {
				this.discard();
				return;
			}
			if (this.tickCount >= MAX_LIFE_TICKS) {
				this.discard();
				return;
			}
		}

		// The guard avoids dividing by a near-zero distance. The step always has length 0.22:
		// delta (3,0,4) has dist 5, giving step (0.132,0,0.176).
		if (dist > 1.0e-4) {
			Vec3 step = delta.scale(SPEED / dist);
			this.setPos(this.getX() + step.x, this.getY() + step.y, this.getZ() + step.z);
		}

		// Face the direction of travel.
		if (dist > 1.0e-4) {
			// atan2(x, z) gives the heading in degrees. Setting yRotO as well removes the
			// interpolation between the old and new yaw.
			float yaw = (float) (Mth.atan2(delta.x, delta.z) * Mth.RAD_TO_DEG);
			this.setYRot(yaw);
			this.yRotO = yaw;
		}
	}

	@Override
	public boolean hurtServer(final ServerLevel level, final DamageSource damageSource, final float amount) {
		// Ignores every damage source.
		return false;

	}

	@Override
	protected void addAdditionalSaveData(final ValueOutput output) {
		// The target is stored as three separate ints. storeNullable writes nothing when there is
		// no owner.
		output.putInt("Color", this.getColorArgb());
		output.putInt("OreItemId", this.getOreItemId());

		BlockPos t = this.getTarget();
		output.putInt("TargetX", t.getX());
		output.putInt("TargetY", t.getY());
		output.putInt("TargetZ", t.getZ());

		output.storeNullable("Owner", UUIDUtil.CODEC, this.ownerId);
	}

	@Override
	protected void readAdditionalSaveData(final ValueInput input) {
		// Missing keys fall back to the defineSynchedData defaults. A missing target becomes the
		// origin.
		int color = input.getIntOr("Color", 0x88FFFFFF);
		this.setColorArgb(color);

		int oreItemId = input.getIntOr("OreItemId", -1);
		// Written straight to entity data because setOreItem needs an Item, not an id.
		this.entityData.set(DATA_ORE_ITEM_ID, oreItemId);

		int x = input.getIntOr("TargetX", 0);
		int y = input.getIntOr("TargetY", 0);
		int z = input.getIntOr("TargetZ", 0);
		this.setTarget(new BlockPos(x, y, z));

		this.ownerId = input.read("Owner", UUIDUtil.CODEC).orElse(null);
	}

	@Override
	public boolean isPickable() {
		// Not pickable, so player raycasts pass through it.
		return false;

	}

	@Override
	public boolean isPushable() {
		// Not pushable, so entity pushing does not deflect its path.
		return false;

	}

	static {
		// Accessors are registered once per class in the static initializer, before any instance
		// calls defineSynchedData.
		DATA_TARGET_POS = SynchedEntityData.defineId(MetalRadarEntity.class, EntityDataSerializers.BLOCK_POS);
		DATA_COLOR_ARGB = SynchedEntityData.defineId(MetalRadarEntity.class, EntityDataSerializers.INT);
		DATA_ORE_ITEM_ID = SynchedEntityData.defineId(MetalRadarEntity.class, EntityDataSerializers.INT);
	}
}
