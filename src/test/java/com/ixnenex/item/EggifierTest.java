/*
 * Checks the eggifier's capture and release. Interacting with a living non-player entity removes
 * it and stores it in the stack, which then shows a glint. A right-click on a block face releases
 * the entity there, keeping its custom name, and cancels the block-click event.
 */
package com.ixnenex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EggifierTest {
    /**
     * The clicked block is away from the origin, so the release position shows the offset from the
     * clicked block.
     */
    private static final BlockPos CLICKED = new BlockPos(10, 64, 5);

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    private static PlayerInteractEvent.RightClickBlock clickTopOfBlock(ServerPlayer player) {
        // The event is posted straight to the bus, which returns it so its cancel flag can be
        // read; the hit is the block's centre on its top face.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, CLICKED,
                new BlockHitResult(Vec3.atCenterOf(CLICKED), Direction.UP, CLICKED, false)));
    }

    @Test
    void mobIsStoredByRightClickAndReleasedOnTheClickedFace() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = TestGame.player(level);
        ItemStack eggifier = new ItemStack(ModItems.EGGIFIER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, eggifier);
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        zombie.setCustomName(Component.literal("Bob"));
        level.addFreshEntity(zombie);

        // Players are never stored.
        assertEquals(InteractionResult.PASS, eggifier.getItem().interactLivingEntity(eggifier, player, TestGame.player(level), InteractionHand.MAIN_HAND));
        // The result is not checked; the removed zombie and the stack's state show the capture.
        eggifier.getItem().interactLivingEntity(eggifier, player, zombie, InteractionHand.MAIN_HAND);
        assertTrue(zombie.isRemoved());
        assertTrue(EggifierItem.hasCapturedEntity(eggifier) && eggifier.hasFoil());

        assertTrue(clickTopOfBlock(player).isCanceled());
        // The captured zombie was removed, so the only zombie left is the released one.
        Entity released = level.getEntities().stream().filter(e -> e instanceof Zombie).findFirst().orElseThrow();
        assertEquals("Bob", released.getName().getString());
        // Clicking (10, 64, 5) on its top face releases the entity at the centre above it: 10 +
        // 0.5, 64 + 1, 5 + 0.5.
        assertEquals(List.of(10.5, 65.0, 5.5), List.of(released.getX(), released.getY(), released.getZ()));
        // Releasing empties the stack, so the second click below finds nothing to release.
        assertFalse(EggifierItem.hasCapturedEntity(eggifier) || eggifier.hasFoil());

        // Nothing stored: the click is left to the game, and the level keeps the two players and the one zombie.
        assertFalse(clickTopOfBlock(player).isCanceled());
        assertEquals(3, level.getEntities().size());
    }
}
