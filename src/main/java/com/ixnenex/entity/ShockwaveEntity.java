/*
 * A short-lived, physics-free entity that carries a player's melee shockwave in a straight line
 * along the cast direction. setOwner is called after construction. It records the owner, caches a
 * unit forward vector from yaw and pitch, and stores fire tint and a clamped Shockwave enchantment
 * level from the main-hand item in synced entity data. Each tick moves the entity along that
 * vector and grows the ring radius. On the server it also plays a periodic sweep sound, keeps a
 * short trail of temporary light blocks, and damages each living entity at most once inside a
 * forward arc and ring band. The entity discards itself when its level-scaled lifetime ends, and
 * removal clears any lights left in the trail.
 */
package com.ixnenex.entity;

import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModEnchantments;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

public class ShockwaveEntity extends Entity {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Kept in synced entity data rather than plain fields, so values set on the server reach
     * clients; the level also drives lifetime, travel speed and damage.
     */
    private static final EntityDataAccessor<Float> DATA_CAST_PITCH = SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_FIRE_TINT = SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_SHOCKWAVE_LEVEL = SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.INT);

    /**
     * Lifetime at level 0; each level adds 2 ticks, so level 4 lives 20 ticks. DEBUG_LIFE_TICKS
     * replaces it entirely when DEBUG_SLOW is set.
     */
    public static final int BASE_LIFE_TICKS = 12;
    public static final int DEBUG_LIFE_TICKS = 60;
    /**
     * Both flags are read once, at class load, from JVM system properties; lights are placed
     * unless the no-light property is true.
     */
    public static final boolean DEBUG_SLOW = Boolean.getBoolean("ixnenex.debugShockwaveSlow");
    public static final boolean PLACE_LIGHT = !Boolean.getBoolean("ixnenex.shockwaveNoLight");

    public static final boolean DEBUG_DAMAGE = Boolean.getBoolean("ixnenex.debugShockwaveDamage");

    // Cooldown scaling is off unless enabled through the system property.
    public static final boolean USE_COOLDOWN_SCALING = Boolean.getBoolean("ixnenex.shockwaveUseCooldown");

    /**
     * Distances in blocks. Radius starts at 2.2 and grows 0.02 per tick, so it is 2.6 at tick 20.
     * ARC_DEGREES is the full cone width, split evenly on both sides of forward.
     */
    public static final float START_RADIUS = 2.2f;
    public static final float GROW_PER_TICK = 0.02f;
    public static final float RING_THICKNESS = 0.65f;
    public static final float HIT_HEIGHT = 1.6f;
    public static final float ARC_DEGREES = 120.0f;
    /**
     * Blocks moved per tick along the forward vector; each level adds 0.05, so level 4 moves 1.25
     * per tick.
     */
    public static final float BASE_TRAVEL_SPEED = 1.05f;
    public static final float DEBUG_TRAVEL_SPEED = 0.20f;

    // Whoosh sound cadence while the wave travels.
    private static final int WHOOSH_INTERVAL_TICKS = 4;
    private static final float WHOOSH_VOLUME = 0.45f;

    /**
     * Stays null until setOwner or a load with an Owner key; while null, doDamage returns at once.
     */
    private UUID ownerId;
    /**
     * Entity ids this wave has already damaged, so a target inside the overlapping bands of
     * consecutive ticks is hit only once.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();
    /**
     * Sum of the requested per-hit damage, not the health actually lost; it is read only by the
     * debug output.
     */
    private float totalDamageDealt;
    private float castYaw;
    private float castPitch;
    /**
     * Unit vector that stays zero until setOwner, or a load that finds CastYaw, fills it in.
     */
    private float forwardX;
    private float forwardY;
    private float forwardZ;

    /**
     * prevRadius holds last tick's radius, so the damage band can span the ground swept between
     * two ticks.
     */
    private float radius = START_RADIUS;
    private float prevRadius = START_RADIUS;

    // Short cleanup trail for shockwave light blocks placed along the wave.
    private static final int LIGHT_TRAIL_LENGTH = 4;
    /**
     * Queue of the light positions this wave placed or took over, oldest first; sized for the
     * trail plus the two placements a tick can add.
     */
    private final ArrayDeque<BlockPos> lightTrail = new ArrayDeque<>(LIGHT_TRAIL_LENGTH + 2);

    public ShockwaveEntity(EntityType<? extends ShockwaveEntity> type, Level level) {
        super(type, level);
        // The wave passes through blocks and entities without collision.
        this.noPhysics = true;
    }

    /**
     * Uses the owner's current facing for both yaw and pitch.
     */
    public void setOwner(Player owner) {
        setOwner(owner, owner.getYRot(), owner.getXRot());
    }

    public void setOwner(Player owner, float castYaw) {
        setOwner(owner, castYaw, owner.getXRot());
    }

    /**
     * Without this call ownerId is null and forward is zero, so the wave neither moves nor deals
     * damage.
     */
    public void setOwner(Player owner, float castYaw, float castPitch) {
        this.ownerId = owner.getUUID();
        this.castYaw = castYaw;
        this.castPitch = castPitch;
        this.setYRot(this.castYaw);
        this.yRotO = this.castYaw;
        this.entityData.set(DATA_CAST_PITCH, this.castPitch);
        boolean fireTint = false;
        ItemStack mainHand = owner.getMainHandItem();
        if (!mainHand.isEmpty()) {
            Registry<Enchantment> enchantmentRegistry = owner.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder.Reference<Enchantment> fireAspect = enchantmentRegistry.getOrThrow(Enchantments.FIRE_ASPECT);
            Holder.Reference<Enchantment> flame = enchantmentRegistry.getOrThrow(Enchantments.FLAME);
            // Fire tint is on if the main-hand item has Fire Aspect or Flame at any level.
            fireTint = EnchantmentHelper.getItemEnchantmentLevel(fireAspect, mainHand) > 0
                    || EnchantmentHelper.getItemEnchantmentLevel(flame, mainHand) > 0;

            // get is used here rather than getOrThrow, so an unregistered Shockwave enchantment
            // yields level 0. The clamp to 0..4 keeps lifetime, speed and damage bounded.
            int shockwaveLevel = enchantmentRegistry.get(ModEnchantments.SHOCKWAVE)
                    .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, mainHand))
                    .orElse(0);
            this.entityData.set(DATA_SHOCKWAVE_LEVEL, Mth.clamp(shockwaveLevel, 0, 4));
        } else {
            this.entityData.set(DATA_SHOCKWAVE_LEVEL, 0);
        }

        this.entityData.set(DATA_FIRE_TINT, fireTint);
        // Cache initial forward direction
        float yawRad = castYaw * ((float) Math.PI / 180F);
        float pitchRad = castPitch * ((float) Math.PI / 180F);
        float cosPitch = Mth.cos(pitchRad);
        // Minecraft look vector: yaw 0 and pitch 0 give (0, 0, 1), yaw 90 gives (-1, 0, 0), and
        // pitch -90, looking straight up, gives (0, 1, 0).
        this.forwardX = -Mth.sin(yawRad) * cosPitch;
        this.forwardY = -Mth.sin(pitchRad);
        this.forwardZ = Mth.cos(yawRad) * cosPitch;
    }

    public float getRadius() { return radius; }
    public float getPrevRadius() { return prevRadius; }

    /**
     * Fraction of the lifetime elapsed, including the partial tick, clamped to 0..1; tick 6 plus
     * 0.5 of a 12-tick life gives about 0.54.
     */
    public float getProgress(float partialTicks) {
        float t = (this.tickCount + partialTicks) / getLifeTicks();
        if (t < 0.0f) return 0.0f;
        if (t > 1.0f) return 1.0f;
        return t;
    }

    public int getLifeTicks() {
        if (DEBUG_SLOW) {
            return DEBUG_LIFE_TICKS;
        }
        int level = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        return BASE_LIFE_TICKS + (level * 2);
    }

    public float getTravelSpeed() {
        if (DEBUG_SLOW) {
            return DEBUG_TRAVEL_SPEED;
        }

        int level = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        return BASE_TRAVEL_SPEED + (level * 0.05f);
    }

    public float getCastPitch() {
        return this.entityData.get(DATA_CAST_PITCH);
    }

    public boolean hasFireTint() {
        return this.entityData.get(DATA_FIRE_TINT);
    }

    @Override
    public void tick() {
        super.tick();

        float travel = getTravelSpeed();
        this.setPos(
                this.getX() + (double) forwardX * travel,
                this.getY() + (double) forwardY * travel,
                this.getZ() + (double) forwardZ * travel
        );

        prevRadius = radius;
        // Derived from tickCount rather than accumulated, so tickCount 10 always gives 2.4
        // whatever happened earlier.
        radius = START_RADIUS + (this.tickCount * GROW_PER_TICK);

        // Sound, lights and damage run only on the server; other sides only move the entity and
        // update the radius.
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            playWhooshSound(serverLevel);
            if (PLACE_LIGHT) {
                updateLight(serverLevel);
            }
            doDamage(serverLevel);
        }

        // The check comes after damage, so the final tick still deals hits before the entity is
        // discarded.
        if (this.tickCount >= getLifeTicks()) {
            this.discard();
        }
    }

    private void playWhooshSound(ServerLevel serverLevel) {
        // Plays on ticks 0, 4, 8 and so on; pitch varies randomly within 1.15 ± 0.075.
        if (this.tickCount % WHOOSH_INTERVAL_TICKS != 0) {
            return;
        }

        float pitch = 1.15f + (this.random.nextFloat() - 0.5f) * 0.15f;
        // A null player argument means no player is left out of hearing the sound.
        serverLevel.playSound(
                null,
                this.getX(),
                this.getY(),
                this.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS,
                WHOOSH_VOLUME,
                pitch
        );
    }

    /**
     * Two positions per tick, each raised 0.1 block: the wave's own block and one 0.65 blocks
     * further along forward.
     */
    private void updateLight(ServerLevel serverLevel) {
        // Light at the wave position and slightly ahead of it along the travel direction.
        placeLightAt(serverLevel, BlockPos.containing(this.getX(), this.getY() + 0.1, this.getZ()));
        placeLightAt(serverLevel, BlockPos.containing(
                this.getX() + forwardX * 0.65,
                this.getY() + 0.1 + forwardY * 0.65,
                this.getZ() + forwardZ * 0.65
        ));

        // Only the newest four entries are kept. Since a tick adds up to two, each light lasts
        // about two ticks before its removal.
        while (lightTrail.size() > LIGHT_TRAIL_LENGTH) {
            BlockPos old = lightTrail.removeFirst();
            removeLightAt(serverLevel, old);
        }
    }

    private void placeLightAt(ServerLevel serverLevel, BlockPos pos) {
        // Skips a position equal to the newest entry, such as both points landing in one block or
        // a wave that has not left its block. Repeats that are not consecutive can still be
        // queued.
        if (!lightTrail.isEmpty() && pos.equals(lightTrail.peekLast())) {
            return;
        }

        Block ourLight = ModBlocks.SHOCKWAVE_LIGHT.get();
        BlockState existing = serverLevel.getBlockState(pos);

        // Any non-air block other than the shockwave light is left alone. An existing shockwave
        // light is taken over without being reset, so this wave may later remove it.
        if (!existing.isAir() && existing.getBlock() != ourLight) {
            return;
        }

        if (existing.getBlock() != ourLight) {
            // UPDATE_ALL sends neighbour updates and syncs the change to clients.
            serverLevel.setBlock(pos, ourLight.defaultBlockState(), Block.UPDATE_ALL);
        }
        lightTrail.addLast(pos);
    }

    private void removeLightAt(ServerLevel serverLevel, BlockPos pos) {
        Block ourLight = ModBlocks.SHOCKWAVE_LIGHT.get();
        BlockState state = serverLevel.getBlockState(pos);
        if (state.getBlock() == ourLight) {
            // The block type is checked first, so a block that replaced the light is never
            // removed.
            serverLevel.removeBlock(pos, false);
        }
    }

    private void clearLight(ServerLevel serverLevel) {
        if (lightTrail.isEmpty()) {
            return;
        }
        while (!lightTrail.isEmpty()) {
            BlockPos pos = lightTrail.removeFirst();
            removeLightAt(serverLevel, pos);
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Covers discard at the end of life and every other removal reason, so lights are cleared
        // before the entity leaves the level.
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            clearLight(serverLevel);
        }
        super.remove(reason);
    }

    private void doDamage(ServerLevel serverLevel) {
        // The owner is looked up by UUID every tick; if the owner is offline, dead or spectating,
        // that tick deals no damage but the wave keeps moving.
        Player owner = ownerId == null ? null : serverLevel.getPlayerByUUID(ownerId);
        if (owner == null || !owner.isAlive() || owner.isSpectator()) return;

        boolean pvpAllowed = serverLevel.isPvpAllowed();
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        float outerR = radius + RING_THICKNESS;
        double half = HIT_HEIGHT * 0.5;
        // Coarse prefilter: a square of half-width outerR around the entity, HIT_HEIGHT tall and
        // centred on its Y; the arc and band tests below refine it.
        AABB box = new AABB(x - outerR, y - half, z - outerR, x + outerR, y + half, z + outerR);

        DamageSource source = owner.damageSources().playerAttack(owner);
        ItemStack mainHand = owner.getMainHandItem();
        float attackCooldownScale = owner.getAttackStrengthScale(0.0f);
        AttributeInstance attackDamageAttr = owner.getAttribute(Attributes.ATTACK_DAMAGE);
        float baseAttackDamage = attackDamageAttr == null ? 0.0f : (float) attackDamageAttr.getBaseValue();
        // The total includes attribute modifiers; the bonus, total minus base, is used only in the
        // debug log.
        float attackDamageTotal = (float) owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float attackDamageBonus = attackDamageTotal - baseAttackDamage;
        // With scaling on, an uncharged swing gives 0.2, a full one 1.0, and a half-charged one
        // 0.2 + 0.25 × 0.8 = 0.4.
        float cooldownScale = USE_COOLDOWN_SCALING
                ? 0.2f + attackCooldownScale * attackCooldownScale * 0.8f
                : 1.0f;
        float baseDamage = attackDamageTotal * cooldownScale;
        int shockwaveLevel = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        // Each level adds 15%: level 4 multiplies by 1.6, turning 7 attack damage into 11.2.
        baseDamage *= 1.0f + (shockwaveLevel * 0.15f);

        // cos(60°) = 0.5, so a target counts only when its direction lies within 60° of forward.
        float halfArc = (ARC_DEGREES * 0.5f) * ((float) Math.PI / 180.0f);
        float cosHalfArc = Mth.cos(halfArc);

        // The filter drops dead entities, the owner and anything allied to the owner.
        for (LivingEntity target : serverLevel.getEntitiesOfClass(
                LivingEntity.class,
                box,
                candidate -> candidate.isAlive() && candidate.getId() != owner.getId() && !candidate.isAlliedTo(owner)
        )) {
            if (hitEntityIds.contains(target.getId())) continue;
            // Players are skipped when PvP is off on this server.
            if (!pvpAllowed && target instanceof Player) continue;
            if (target.isInvulnerableTo(serverLevel, source)) continue;

            // Enchantment damage effects from the weapon are applied per target. A result of zero
            // or less skips the target without marking it as hit, so it can be tried again on a
            // later tick.
            float hitDamage = EnchantmentHelper.modifyDamage(
                    serverLevel,
                    mainHand,
                    target,
                    source,
                    baseDamage
            );
            if (hitDamage <= 0.0f) continue;

            double dx = target.getX() - x;
            // Aims at the vertical middle of the target's bounding box, not its feet.
            double dy = (target.getY() + target.getBbHeight() * 0.5) - y;
            double dz = target.getZ() - z;

            double distSq = dx * dx + dy * dy + dz * dz;
            double dist = Math.sqrt(distSq);

            // A target almost exactly at the centre has no usable direction, and dividing by it
            // would blow up.
            if (dist < 1.0e-4) continue;

            double invDist = 1.0 / dist;
            double nx = dx * invDist;
            double ny = dy * invDist;
            double nz = dz * invDist;
            double dot = nx * forwardX + ny * forwardY + nz * forwardZ;
            // Example: a target directly to the side gives dot 0, which is below 0.5, so it is
            // skipped.
            if (dot < cosHalfArc) {
                continue;
            }

            // Ring band covers the space swept since the previous tick.
            if (dist < prevRadius - RING_THICKNESS || dist > radius + RING_THICKNESS) continue;

            // Health is read before and after the hit to get the damage actually taken, after
            // armour and absorption; only the debug log uses it.
            float beforeHp = target.getHealth();
            target.hurt(source, hitDamage);
            float afterHp = target.getHealth();
            float appliedDamage = Math.max(0.0f, beforeHp - afterHp);

            // Runs the weapon's post-attack enchantment effects against this target.
            EnchantmentHelper.doPostAttackEffects(serverLevel, target, source);

            // The target is marked after hurt even if it took no health loss, so it is never tried
            // again by this wave.
            hitEntityIds.add(target.getId());
            totalDamageDealt += hitDamage;

            if (DEBUG_DAMAGE) {
                // The part of this hit added by per-target enchantment modifiers.
                float enchantBonus = hitDamage - baseDamage;
                String hud = String.format("SW hit=%.1f tot=%.1f atk=%.1f", hitDamage, totalDamageDealt, attackDamageTotal);
                // The true flag shows the text in the action bar rather than in chat.
                owner.displayClientMessage(Component.literal(hud), true);
                String targetName = target.getName().getString();
                String weaponName = mainHand.isEmpty() ? "(empty)" : mainHand.getHoverName().getString();
                String log = String.format(
                        "[Shockwave] hit=%.2f applied=%.2f total=%.2f atkBase=%.2f atkBonus=%.2f atkTotal=%.2f scale=%.2f scaled=%.2f ench=%.2f str=%.2f target=%s weapon=%s",
                        hitDamage, appliedDamage, totalDamageDealt, baseAttackDamage, attackDamageBonus, attackDamageTotal, cooldownScale, baseDamage, enchantBonus, attackCooldownScale, targetName, weaponName
                );
                LOGGER.info(log);
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults that stand until setOwner or a load replaces them.
        builder.define(DATA_CAST_PITCH, 0.0f);
        builder.define(DATA_FIRE_TINT, false);
        builder.define(DATA_SHOCKWAVE_LEVEL, 0);
    }

    /**
     * The wave cannot be damaged or killed by any source.
     */
    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource source, float amount) { return false; }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // A missing Owner key leaves ownerId null, so a loaded wave without it deals no damage.
        this.ownerId = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        // The forward vector is rebuilt only when CastYaw is stored. Without it the vector stays
        // zero and the wave does not move.
        this.entityData.set(DATA_SHOCKWAVE_LEVEL, input.getIntOr("ShockwaveLevel", 0));
        this.entityData.set(DATA_FIRE_TINT, input.getBooleanOr("FireTint", false));
        input.read("CastYaw", Codec.FLOAT).ifPresent(yaw -> {
            this.castYaw = yaw;
            // A missing CastPitch means 0, a horizontal forward vector.
            this.castPitch = input.read("CastPitch", Codec.FLOAT).orElse(0f);
            this.setYRot(this.castYaw);
            this.yRotO = this.castYaw;
            this.entityData.set(DATA_CAST_PITCH, this.castPitch);
            float yawRad = this.castYaw * ((float) Math.PI / 180F);
            float pitchRad = this.castPitch * ((float) Math.PI / 180F);
            float cosPitch = Mth.cos(pitchRad);
            this.forwardX = -Mth.sin(yawRad) * cosPitch;
            this.forwardY = -Mth.sin(pitchRad);
            this.forwardZ = Mth.cos(yawRad) * cosPitch;
        });
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // The Owner key is left out when ownerId is null, and readAdditionalSaveData then yields
        // null.
        output.storeNullable("Owner", UUIDUtil.CODEC, ownerId);
        output.putFloat("CastYaw", this.castYaw);
        output.putFloat("CastPitch", this.castPitch);
        output.putInt("ShockwaveLevel", this.entityData.get(DATA_SHOCKWAVE_LEVEL));
        output.putBoolean("FireTint", this.entityData.get(DATA_FIRE_TINT));
    }

    /**
     * The wave cannot be targeted by the crosshair or pushed by other entities.
     */
    @Override
    public boolean isPickable() { return false; }
    @Override
    public boolean isPushable() { return false; }
}
