/*
 * Spawns a shockwave entity just in front of a player whose main-hand sword carries the shockwave
 * enchantment, limited by a 12-tick cooldown for each player. The three shorter trySpawnWave
 * overloads fill in the player's own yaw or pitch and the source "unknown", then hand off to the
 * five-argument version. That version checks, in order, spectator mode, an empty hand, the sword
 * tag, the enchantment in the level's registry, the enchantment level and the cooldown, and any
 * failed check returns without spawning.
 */
package com.ixnenex.events;

import com.ixnenex.entity.ShockwaveEntity;
import com.ixnenex.init.ModEnchantments;
import com.ixnenex.init.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.slf4j.Logger;

/**
 * Holds the sword-wave cooldown map and the public trySpawnWave methods that
 * spawn a shockwave from a player's Shockwave-enchanted sword.
 */
public class SwordWaveHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Boolean.getBoolean reads the system property once, when the class loads, and is true only
     * for the text "true" in any letter case.
     */
    private static final boolean DEBUG_SERVER = Boolean.getBoolean("ixnenex.debugSwordWaveServer");
    /**
     * Measured in game ticks, so 12 ticks is 0.6 seconds at the normal 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 12;
    /**
     * Maps a player's UUID to the game time from which the next wave may spawn. It is static, so
     * every level shares it, and the code here only adds or overwrites entries.
     */
    private static final Map<UUID, Long> NEXT_ALLOWED_GAME_TIME = new HashMap<>();

    public static void trySpawnWave(Player player, ServerLevel level) {
        trySpawnWave(player, level, player.getYRot(), player.getXRot(), "unknown");
    }

    public static void trySpawnWave(Player player, ServerLevel level, float yawDegrees) {
        trySpawnWave(player, level, yawDegrees, player.getXRot(), "unknown");
    }

    public static void trySpawnWave(Player player, ServerLevel level, float yawDegrees, float pitchDegrees) {
        trySpawnWave(player, level, yawDegrees, pitchDegrees, "unknown");
    }

    public static void trySpawnWave(Player player, ServerLevel level, float yawDegrees, float pitchDegrees, String source) {
        // Spectators return before any debug output is written.
        if (player.isSpectator()) {
            return;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty()) {
            debug(player, "blocked source=" + source + " reason=emptyMainHand");
            return;
        }

        if (!mainHand.is(ItemTags.SWORDS)) {
            debug(player, "blocked source=" + source + " reason=notSword");
            return;
        }

        // lookupOrThrow throws if the level has no enchantment registry at all, but a missing
        // shockwave entry inside it is only logged and ignored through the Optional below.
        Registry<Enchantment> enchantmentRegistry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Optional<Holder.Reference<Enchantment>> shockwaveHolderOpt = enchantmentRegistry.get(ModEnchantments.SHOCKWAVE);
        if (shockwaveHolderOpt.isEmpty()) {
            debug(player, "blocked source=" + source + " reason=missingShockwaveEnchantmentInRegistry");
            return;
        }
        // Only whether the level is above zero matters; the spawned wave does not use the level.
        int shockwaveLevel = EnchantmentHelper.getItemEnchantmentLevel(shockwaveHolderOpt.get(), mainHand);
        if (shockwaveLevel <= 0) {
            debug(player, "blocked source=" + source + " reason=shockwaveLevel<=0");
            return;
        }

        // Example: a wave at game time 100 stores 100 + 12 = 112, so calls at times 100 to 111 are
        // blocked. The first call defaults to 0 and always passes. A stored time more than 12
        // ahead comes from another world with a later game time (the map outlives a single-player
        // world), so it blocks nothing.
        long now = level.getGameTime();
        long nextAllowed = NEXT_ALLOWED_GAME_TIME.getOrDefault(player.getUUID(), 0L);
        if (now < nextAllowed && nextAllowed - now <= COOLDOWN_TICKS) {
            debug(player, "blocked source=" + source + " reason=cooldown now=" + now + " nextAllowed=" + nextAllowed);
            return;
        }
        // The cooldown is recorded before the entity is built and added, so it is charged even if
        // addFreshEntity does not add the wave.
        NEXT_ALLOWED_GAME_TIME.put(player.getUUID(), now + COOLDOWN_TICKS);

        ShockwaveEntity shockwave = new ShockwaveEntity(ModEntities.SHOCKWAVE.get(), level);
        // The owner gets the angles the caller passed, which can differ from the player's current
        // rotation.
        shockwave.setOwner(player, yawDegrees, pitchDegrees);
        // Yaw becomes a horizontal unit vector in Minecraft's convention: yaw 0 points to +Z, and
        // yaw 90 gives fx = -1 and fz = 0, which points to -X. Pitch plays no part in where the
        // wave spawns.
        float yawRad = yawDegrees * ((float) Math.PI / 180.0f);
        float fx = -Mth.sin(yawRad);
        float fz = Mth.cos(yawRad);
        double spawnY = player.getY() + 1.2D;
        // Example: a player at (10, 64, 10) with yaw 90 gets a wave at (9.1, 65.2, 10), which is
        // 0.9 blocks ahead and 1.2 blocks above the feet.
        shockwave.setPos(player.getX() + (fx * 0.9D), spawnY, player.getZ() + (fz * 0.9D));

        level.addFreshEntity(shockwave);
        debug(player, "spawned source=" + source + " now=" + now + " nextAllowed=" + (now + COOLDOWN_TICKS));
    }

    /**
     * The message string is built by the caller even when debugging is off; only the logging call
     * is skipped.
     */
    private static void debug(Player player, String message) {
        if (!DEBUG_SERVER) {
            return;
        }
        LOGGER.info("[SwordWave][Server] {} player={}", message, player.getScoreboardName());
    }
}
