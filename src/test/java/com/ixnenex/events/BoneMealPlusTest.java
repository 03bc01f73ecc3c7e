/*
 * Tests bone meal on sugar cane: a right-click adds one segment when the column is shorter than 3
 * and the block above its top is air. A handled click cancels the event with SUCCESS, uses one
 * bone meal and sends happy-villager particles. A refused click leaves the event uncanceled and
 * the stack untouched.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BoneMealPlusTest {
    private final ServerLevel level = new ServerLevel();
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh level and player.
     */
    private final ServerPlayer player = TestGame.player(level);

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /** Right-clicks the block at pos with the main hand, as the game posts it. */
    private PlayerInteractEvent.RightClickBlock click(BlockPos pos) {
        // Returns the posted event so the test can read whether the handler canceled it and with
        // what result.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false)));
    }

    private void cane(int x, int height) {
        // Stacks cane from y 0 at z 0, one block for each y below height.
        for (int y = 0; y < height; y++) {
            level.setBlock(new BlockPos(x, y, 0), Blocks.SUGAR_CANE.defaultBlockState(), 3);
        }
    }

    @Test
    void boneMealPlusByHand() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL, 5));
        cane(0, 1);
        PlayerInteractEvent.RightClickBlock event = click(BlockPos.ZERO);
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        // The column grew from 1 block to 2, with the new segment at y 1.
        assertTrue(level.getBlockState(new BlockPos(0, 1, 0)).is(Blocks.SUGAR_CANE));
        // The stack started at 5 and one bone meal was used.
        assertEquals(4, player.getMainHandItem().getCount());
        // Exactly one particle send was recorded, of the happy-villager type.
        assertEquals(List.of(ParticleTypes.HAPPY_VILLAGER), level.sentParticles);
    }

    @Test
    void caneGrowsToThreeOnlyWithAirAbove() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL, 5));
        cane(0, 2);
        // Any segment measures the whole column: the bottom one of 2 grows it to 3, then no more.
        assertTrue(click(BlockPos.ZERO).isCanceled());
        assertTrue(level.getBlockState(new BlockPos(0, 2, 0)).is(Blocks.SUGAR_CANE));
        // The middle segment of the column, now 3 tall, measures the whole column and is refused.
        assertFalse(click(new BlockPos(0, 1, 0)).isCanceled());
        assertTrue(level.getBlockState(new BlockPos(0, 3, 0)).isAir());
        cane(1, 1);
        // Stone right above a 1-tall cane at x 1 blocks its growth.
        level.setBlock(new BlockPos(1, 1, 0), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(click(new BlockPos(1, 0, 0)).isCanceled());
        // 5 at the start, 1 used on the first growth, none on the two refused clicks: 4 left.
        assertEquals(4, player.getMainHandItem().getCount());
    }
}
