/*
 * Fires the dispenser behaviour registered for bone meal at the block in front of an east-facing
 * dispenser. When sugar cane is in front, it grows one block, uses one bone meal and plays no
 * sound. When stone is in front, the dispenser plays its fail sound and uses nothing. The same
 * stack is passed to both calls, so its count carries across.
 */
package com.ixnenex.dispenser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BoneMealPlusDispenserTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void boneMealPlusFromADispenser() {
        ServerLevel level = new ServerLevel();
        // Facing east, the dispenser at the origin targets (1, 0, 0).
        BlockState dispenser = Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST);
        level.setBlock(BlockPos.ZERO, dispenser, 3);
        level.setBlock(new BlockPos(1, 0, 0), Blocks.SUGAR_CANE.defaultBlockState(), 3);
        BlockSource source = new BlockSource(level, BlockPos.ZERO, dispenser);
        ItemStack stack = new ItemStack(Items.BONE_MEAL, 5);

        // The game dispenses through the behaviour registered for the item.
        assertSame(stack, DispenserBlock.DISPENSER_REGISTRY.get(Items.BONE_MEAL).dispense(source, stack));
        assertTrue(level.getBlockState(new BlockPos(1, 1, 0)).is(Blocks.SUGAR_CANE));
        // A single dispense uses exactly one of the 5 bone meal.
        assertEquals(4, stack.getCount());
        assertEquals(List.of(), level.playedSounds);

        // Facing anything else, vanilla's behaviour runs; the stand-in's fails with a click.
        level.setBlock(new BlockPos(1, 0, 0), Blocks.STONE.defaultBlockState(), 3);
        DispenserBlock.DISPENSER_REGISTRY.get(Items.BONE_MEAL).dispense(source, stack);
        // Only the fail sound plays, and the count stays at 4, so no bone meal was used.
        assertEquals(List.of(SoundEvents.DISPENSER_FAIL), level.playedSounds);
        assertEquals(4, stack.getCount());
    }
}
