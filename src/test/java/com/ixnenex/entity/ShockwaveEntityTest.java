/*
 * Checks that a shockwave fired by a player holding a Shockwave-enchanted sword takes its
 * lifetime, speed and damage from the enchantment level. Each case builds a fresh level with the
 * player, a zombie three blocks along +z and the wave at the origin. It then ticks the level until
 * the wave removes itself, and measures the first tick's travel, the number of ticks and the
 * health the zombie lost.
 */
package com.ixnenex.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModEnchantments;
import com.ixnenex.init.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShockwaveEntityTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once before any test, because the levels, players and registries below need the
        // game started as a dedicated server.
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void shockwaveLevelDrivesLifeSpeedAndDamageUpToLevelFour() {
        // Level 1: 12 + 2 ticks, 1.05 + 0.05 blocks a tick, the player's 1 attack × 1.15.
        assertWave(1, 14, 1.10, 1.15f);
        // Level 9 counts as 4: 20 ticks, 1.25 blocks a tick, × 1.6.
        assertWave(9, 20, 1.25, 1.6f);
    }

    /**
     * Each call gets its own ServerLevel, so a zombie or wave from an earlier case cannot be hit
     * or counted again.
     */
    private static void assertWave(int shockwaveLevel, int lifeTicks, double speed, float damage) {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = TestGame.player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, TestGame.enchant(new ItemStack(Items.IRON_SWORD), ModEnchantments.SHOCKWAVE, shockwaveLevel));
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        zombie.setPos(0.0, 0.0, 3.0);
        level.addFreshEntity(zombie);
        ShockwaveEntity wave = new ShockwaveEntity(ModEntities.SHOCKWAVE.get(), level);
        // With both rotations at zero, the getZ check after one tick shows the wave travelling
        // along +z, toward the zombie at z 3.
        wave.setOwner(player, 0.0f, 0.0f);
        wave.setPos(0.0, 1.2, 0.0);
        level.addFreshEntity(wave);

        level.tick();
        // After one tick the wave has moved one step from z 0, so its z equals the per-tick speed,
        // e.g. 1.10 at level 1.
        assertEquals(speed, wave.getZ(), 1.0E-5);
        // Counting starts at 1 to include the tick already run above, so the total is the wave's
        // whole life.
        int ticks = 1;
        while (!wave.isRemoved()) {
            level.tick();
            ticks++;
        }
        assertEquals(lifeTicks, ticks);
        // A zombie starts at 20 health, and the wave must hit it exactly once in its life: level 1
        // leaves 20 − 1.15 = 18.85.
        assertEquals(20.0f - damage, zombie.getHealth(), 1.0E-5);
    }
}
