/*
 * Keeps mobs off a living entity that carries an active amulet. Each call first decides whether
 * any amulet counts, then may draw a particle ring, and on a fixed tick cadence removes nearby
 * mobs whose current target is that entity. Hands are checked for any living entity, while players
 * also have their main inventory, off hand and armor slots searched. Both cadences test the
 * entity's own tickCount, so a tick on which execute is not called is skipped rather than
 * deferred. Named mobs and client-side copies are never removed.
 */
package com.ixnenex.procedures;

import com.ixnenex.init.ModItems;
import com.ixnenex.item.AmuletItem;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmuletProcedure {
    private static final Logger LOGGER = LoggerFactory.getLogger(AmuletProcedure.class);
    // 調査用ログ (システムプロパティ ixnenex.debugAmulet=true のときのみ出力)
    private static final boolean DEBUG = Boolean.getBoolean("ixnenex.debugAmulet");
    /**
     * Read once at class load by Boolean.getBoolean, so the particle ring stays off unless the JVM
     * starts with ixnenex.amuletAuraEnabled=true, and later property changes are ignored.
     */
    private static final boolean AURA_ENABLED = Boolean.getBoolean("ixnenex.amuletAuraEnabled");
    private static final int EFFECT_INTERVAL_TICKS = 20; // 1秒間隔
    private static final int AURA_INTERVAL_TICKS = 5; // 1秒に4回(5ティック)発光
    /**
     * Each aura particle lands at a random distance between these two radii from the position, so
     * the ring never comes closer than 5.25 blocks.
     */
    private static final float AURA_RADIUS_MIN = 5.25f;
    private static final float AURA_RADIUS_MAX = 8.0f;

    /**
     * Returns silently for null or non-living entities. The world parameter is used only for the
     * entity scan, while the aura and the removal use the entity's own level.
     */
    public static void execute(@NotNull LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return;

        if (entity instanceof LivingEntity livingEntity) {
            ItemStack mainHandStack = livingEntity.getMainHandItem();
            ItemStack offHandStack = livingEntity.getOffhandItem();

            // Determine if any held stack is an Amulet in active state
            boolean activeAny = false;
            // A stack counts only if it is the registered amulet item and AmuletItem.isActive
            // accepts it, so an inactive amulet in hand is treated like any other item.
            boolean activeMain = mainHandStack.getItem() == ModItems.AMULET.get()
                    && AmuletItem.isActive(mainHandStack);
            boolean activeOff = offHandStack.getItem() == ModItems.AMULET.get()
                    && AmuletItem.isActive(offHandStack);
            activeAny = activeMain || activeOff;

            // If not active in hands, also check inventory/equipment (for players)
            if (!activeAny && livingEntity instanceof Player player) {
                Inventory inv = player.getInventory();
                // The search stops at the first active amulet. getNonEquipmentItems covers the
                // main inventory, and the off hand and armor slots are tested separately below.
                for (ItemStack s : inv.getNonEquipmentItems()) {
                    if (s.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(s)) {
                        activeAny = true;
                        break;
                    }
                }
                if (!activeAny) {
                    ItemStack offhand = player.getOffhandItem();
                    if (offhand.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(offhand)) {
                        activeAny = true;
                    }
                }
                if (!activeAny) {
                    // Slots are tried in this order, and the first active amulet ends the search.
                    for (EquipmentSlot slot : new EquipmentSlot[] {
                            EquipmentSlot.HEAD,
                            EquipmentSlot.CHEST,
                            EquipmentSlot.LEGS,
                            EquipmentSlot.FEET,
                            EquipmentSlot.BODY // e.g., Horse armor slot
                    }) {
                        ItemStack cur = player.getItemBySlot(slot);
                        if (cur.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(cur)) {
                            activeAny = true;
                            break;
                        }
                    }
                }
            }

            // With no active amulet anywhere, neither the aura nor the removal runs.
            if (!activeAny) {
                return;
            }

            if (DEBUG) {
                LOGGER.info("[Amulet] Active. Scanning/aura...");
            }

            // サーバ側で末端ロッド粒子をプレイヤー周囲にスポーン
            if (AURA_ENABLED && entity.level() instanceof ServerLevel serverLevel && (entity.tickCount % AURA_INTERVAL_TICKS == 0)) {
                // Worked example: random values 0.25 and 0.5 give angle π/2 and radius lerp(0.5,
                // 5.25, 8) = 6.625. The particle then appears 6.625 blocks along +z from the
                // position, between 1.0 and 1.6 blocks above y.
                float angle = serverLevel.random.nextFloat() * (float) (Math.PI * 2f);
                float radius = Mth.lerp(serverLevel.random.nextFloat(), AURA_RADIUS_MIN, AURA_RADIUS_MAX);
                double px = x + (Mth.cos(angle) * radius);
                double py = y + 1.0 + serverLevel.random.nextDouble() * 0.6;
                double pz = z + (Mth.sin(angle) * radius);
                // Sends one particle with a 0.05 spread and zero speed from the server, so nearby
                // clients see it.
                serverLevel.sendParticles(ParticleTypes.END_ROD, px, py, pz, 1, 0.05, 0.05, 0.05, 0.0);
            }

            // 重い処理(範囲スキャンとモブ除去)は一定間隔のみ
            if (entity.tickCount % EFFECT_INTERVAL_TICKS != 0) {
                // On ticks that are not multiples of EFFECT_INTERVAL_TICKS the method ends here,
                // after the aura step; for example, tickCount 40 continues and 41 returns.
                return;
            }

            Vec3 position = new Vec3(x, y, z);
            // The zero-size box at the position grows by 25 in every direction, giving a 50-block
            // cube. Every entity type passes the filter, and the list is ordered nearest first by
            // squared distance, so mobs are removed from the closest outward. toList yields a
            // separate list, so discarding entities inside the loop does not change what is
            // iterated.
            @NotNull List<Entity> nearbyEntitiesSorted = world
                    .getEntitiesOfClass(
                            Entity.class,
                            new AABB(position, position).inflate(25),
                            e -> true)
                    .stream()
                    .sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(position)))
                    .toList();

            if (DEBUG) {
                LOGGER.info("[Amulet] \u691c\u51fa\u3055\u308c\u305f\u30a8\u30f3\u30c6\u30a3\u30c6\u30a3\u6570: {}", nearbyEntitiesSorted.size());
            }

            for (Entity nearbyEntity : nearbyEntitiesSorted) {
                if (DEBUG) {
                    LOGGER.info("[Amulet] \u30a8\u30f3\u30c6\u30a3\u30c6\u30a3: {} (Mob: {})", nearbyEntity.getClass().getSimpleName(),
                            nearbyEntity instanceof Mob);
                }

                // MobかつそのTargetがプレイヤー自身の場合のみ
                if (!(nearbyEntity instanceof Mob mob)) {
                    continue;
                }
                // The target is compared by reference, so only a mob aimed at this exact entity
                // instance is affected, and a null target is skipped.
                Entity target = mob.getTarget();
                if (DEBUG) {
                    LOGGER.info("[Amulet]   -> \u30bf\u30fc\u30b2\u30c3\u30c8: {} (\u30d7\u30ec\u30a4\u30e4\u30fc: {})",
                            target == null ? "null" : target.getClass().getSimpleName(), target == entity);
                }
                if (target != entity) {
                    continue;
                }

                if (DEBUG) {
                    LOGGER.info("[Amulet] \u30d7\u30ec\u30a4\u30e4\u30fc\u3092\u30bf\u30fc\u30b2\u30c3\u30c8\u306b\u3057\u3066\u3044\u308b\u30e2\u30d6\u3092\u691c\u51fa: {}", nearbyEntity.getClass().getSimpleName());
                }

                // Client-side copies are skipped, so removal happens only on the server's
                // instance.
                if (nearbyEntity.level().isClientSide()) {
                    continue;
                }

                // 名前付きなら除去しない
                if (nearbyEntity.hasCustomName()) {
                    if (DEBUG) {
                        LOGGER.info("[Amulet] \u540d\u524d\u4ed8\u304d\u306e\u305f\u3081\u30b9\u30ad\u30c3\u30d7: {} ({})", nearbyEntity.getClass().getSimpleName(),
                                nearbyEntity.getCustomName());
                    }
                    continue;
                }

                // ちょっとしたパーティクルで視認性向上
                if (nearbyEntity.level() instanceof ServerLevel removalLevel) {
                    // Twelve particles centred at half the mob's bounding-box height mark where it
                    // vanishes; they are sent before discard while the entity is still in the
                    // level.
                    removalLevel.sendParticles(ParticleTypes.POOF,
                            nearbyEntity.getX(),
                            nearbyEntity.getY() + nearbyEntity.getBbHeight() * 0.5,
                            nearbyEntity.getZ(),
                            12, 0.3, 0.5, 0.3, 0.01);
                }
                // モブを消去 (プレイヤーをターゲットにしているモブのみ)
                nearbyEntity.discard();
                if (DEBUG) {
                    LOGGER.info("[Amulet] \u30e2\u30d6\u3092\u6d88\u3057\u307e\u3057\u305f: {}", nearbyEntity.getClass().getSimpleName());
                }
            }
        }
    }
}
