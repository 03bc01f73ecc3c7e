/*
 * Checks the magic key. Held in either hand, on each level tick it opens both halves of doors
 * within reach of living entities around the holder, playing the door's sound. It closes them once
 * the key is put away or the holder moves off.
 */
package com.ixnenex.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MagicKeyTest {
    /**
     * This is a two-block door, with its lower half here and its upper half at y 1.
     */
    private static final BlockPos DOOR = new BlockPos(3, 0, 0);

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /** Ticks the level, then reads whether the lower and the upper half are open. */
    private static String tickAndReadDoor(ServerLevel level) {
        // Ticking first lets the key's per-tick handling run before the read.
        level.tick();
        return level.getBlockState(DOOR).getValue(DoorBlock.OPEN) + " " + level.getBlockState(DOOR.above()).getValue(DoorBlock.OPEN);
    }

    /** A level with a closed door of the block at DOOR, both halves. */
    private static ServerLevel levelWithDoor(Block door) {
        ServerLevel level = new ServerLevel();
        level.setBlock(DOOR, door.defaultBlockState(), 3);
        // Both halves start closed, since OPEN is false in a door's default state.
        level.setBlock(DOOR.above(), door.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        return level;
    }

    @Test
    void heldKeyOpensDoorsNearLivingEntitiesAroundTheHolderAndClosesThemWhenPutAway() {
        ServerLevel level = levelWithDoor(Blocks.OAK_DOOR);
        ServerPlayer player = TestGame.player(level);
        // With no key held, a tick leaves the door shut.
        assertEquals("false false", tickAndReadDoor(level));

        // The door is 3 blocks from the holder, out of its own reach, but 2 from the zombie beside it.
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        // The door's centre at x 3.5 is 2 blocks from the zombie at 1.5.
        zombie.setPos(1.5, 0, 0);
        level.addFreshEntity(zombie);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGIC_KEY.get()));
        assertEquals("true true", tickAndReadDoor(level));
        assertEquals(SoundEvents.WOODEN_DOOR_OPEN, level.playedSounds.get(0));

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Taking the key away closes both halves on the next tick.
        assertEquals("false false", tickAndReadDoor(level));
    }

    @Test
    void doorLeftBehindCloses() {
        // An iron door does not open to a plain right-click, but the key still opens it.
        ServerLevel level = levelWithDoor(Blocks.IRON_DOOR);
        ServerPlayer player = TestGame.player(level);
        // The key works from the off hand as well.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.MAGIC_KEY.get()));
        player.setPos(2, 0, 0);
        assertEquals("true true", tickAndReadDoor(level));
        // Twenty blocks off, the door is out of every reach.
        player.setPos(20, 0, 0);
        assertEquals("false false", tickAndReadDoor(level));
        // Index 0 is the open sound, so the close sound comes second.
        assertEquals(SoundEvents.IRON_DOOR_CLOSE, level.playedSounds.get(1));
    }
}
