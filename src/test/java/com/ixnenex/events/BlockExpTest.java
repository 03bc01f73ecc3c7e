/*
 * Tests the Block EXP handler: a break spawns one experience orb, and a natural break may also
 * drop an emerald. A block reported through EntityPlaceEvent still gives its orb but drops no
 * emerald, and breaking it clears the placed mark. The tests post break events and then count the
 * orb and emerald entities in the level.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlockExpTest {
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = TestGame.player(level);
    /**
     * Every break and place uses this one position, so a place event and the break after it refer
     * to the same block.
     */
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    private void breakStone() {
        // Only the event is posted; the stone state comes from the event, not from a block set in
        // the level.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, Blocks.STONE.defaultBlockState(), player));
    }

    private List<ExperienceOrb> orbs() {
        // A snapshot of the orbs in the level at the moment of the call.
        return level.getEntities().stream().filter(ExperienceOrb.class::isInstance).map(ExperienceOrb.class::cast).toList();
    }

    private long emeralds() {
        return level.getEntities().stream().filter(e -> e instanceof ItemEntity item && item.getItem().is(Items.EMERALD)).count();
    }

    @Test
    void blockExp() {
        breakStone();
        assertEquals(1, orbs().size());
        // A stone break with nothing set in the hand gives one orb worth 3.
        assertEquals(3, orbs().get(0).getValue());
    }

    @Test
    void placedBlocksGiveTheOrbOnlyUntilBroken() {
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // Fortune III raises the emerald chance, so the placed-block loop would almost surely show
        // an emerald if placed blocks could give one.
        enchantments.set(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.FORTUNE), 3);
        EnchantmentHelper.setEnchantments(pickaxe, enchantments.toImmutable());
        player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        // Each break of a placed block forgets it, so each loop places again first.
        for (int i = 0; i < 500; i++) {
            NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, Blocks.STONE.defaultBlockState(), player));
            breakStone();
        }
        // No emerald came from 500 placed breaks, although the same pickaxe yields some in the
        // natural loop below.
        assertEquals(0, emeralds());
        // Now natural: Fortune III's 5% gives no emerald in 500 breaks with a chance of 0.95^500, about 7e-12.
        for (int i = 0; i < 500; i++) {
            breakStone();
        }
        assertTrue(emeralds() > 0);
        // 500 placed plus 500 natural breaks: each break gave exactly one orb, placed or not.
        assertEquals(1000, orbs().size());
    }
}
