/*
 * Checks the waist-lantern light trail. On each level tick, a player carrying a lantern or soul
 * lantern gets an invisible, shapeless light block at their block, plus one ahead when moving, and
 * only the two newest positions stay lit. Putting the lantern away clears the trail on the next
 * tick, while a logout or dimension-change event clears it at once.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WaistLanternTest {
    /**
     * These are instance fields, and JUnit makes a new instance for each test method, so every
     * test gets its own level and player.
     */
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = TestGame.player(level);

    @BeforeAll
    static void start() throws Exception {
        // This runs once, before any instance exists, so it comes before the field initializers
        // call TestGame.player.
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    private boolean isLight(int x) {
        // The player stands at y 0 and z 0.5, so every light in these tests lies on the row z = 0.
        return level.getBlockState(new BlockPos(x, 0, 0)).is(ModBlocks.WAIST_LANTERN_LIGHT.get());
    }

    @Test
    void waistLantern() {
        // The lantern is put straight into slot 4 rather than through a hand setter.
        player.getInventory().setItem(4, new ItemStack(Items.LANTERN));
        player.setPos(0.5, 0, 0.5);
        level.tick();
        BlockState light = level.getBlockState(BlockPos.ZERO);
        assertEquals(RenderShape.INVISIBLE, light.getRenderShape());
        assertTrue(light.getShape(level, BlockPos.ZERO).isEmpty());
        assertEquals(15, light.getLightEmission());
        // Moving 2 blocks a tick along x: also 0.8 of that ahead, at x = 0.5 + 1.6.
        player.setDeltaMovement(new Vec3(2, 0, 0));
        level.tick();
        // 0.5 + 1.6 = 2.1 floors to block 2, and the player's own block 0 stays lit.
        assertTrue(isLight(0) && isLight(2));
        // A second tick in place lists both again behind the old entries; trimming keeps them lit.
        level.tick();
        assertTrue(isLight(0) && isLight(2));
    }

    @Test
    void trailOfTwoIsClearedWhenTheLanternIsPutAway() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SOUL_LANTERN));
        for (int x = 0; x < 4; x++) {
            player.setPos(x + 0.5, 0, 0.5);
            level.tick();
        }
        // Four one-block steps leave only the last two positions, 2 and 3, lit.
        assertTrue(!isLight(0) && !isLight(1) && isLight(2) && isLight(3));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.tick();
        assertTrue(!isLight(2) && !isLight(3));
    }

    @Test
    void trailIsClearedWhenThePlayerLogsOutOrChangesDimension() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LANTERN));
        level.tick();
        // The logout event clears the light at once, with no tick in between.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertFalse(isLight(0));
        // The player still holds the lantern, so this tick lights block 0 again before the
        // dimension event.
        level.tick();
        NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(player, ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"))));
        assertFalse(isLight(0));
    }
}
