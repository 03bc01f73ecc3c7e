/*
 * Tests the fishing handler. Extra drops are set in extra_drops as item, chance and count range,
 * and Luck of the Sea scales both chance and count. The auto fishing rod reels in on its own and
 * stores the catch in nearby chests. A vanilla rod's catch drops at the player as item entities,
 * while the auto rod's catch fills chests nearest first and drops whatever is left. castAndWait
 * casts the rod and ticks 20 times until the hook bites, and items() lists item entities as "count
 * id" strings for comparison.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FishingTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void catchWithVanillaRodDropsExtrasAtThePlayer() throws Exception {
        // Chance 0.5 × (1 + Luck of the Sea I) = 1, so the bones always come: 2 + 1 of them.
        TestGame.setConfig("extra_drops", "[\"minecraft:bone,0.5,2-2\"]");
        ServerLevel level = new ServerLevel();
        ServerPlayer player = castAndWait(level, TestGame.enchant(new ItemStack(Items.FISHING_ROD), Enchantments.LUCK_OF_THE_SEA, 1));
        // Using the rod again reels the biting hook in.
        player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        // Everything reaches the level as item entities, the extra bones listed before the cod.
        assertEquals(List.of("3 minecraft:bone", "1 minecraft:cod"), items(level));
    }

    @Test
    void luckScalesChanceAndCount() throws Exception {
        TestGame.setConfig("extra_drops", "[\"minecraft:bone,0.5,1-2\"]");
        RandomSource random = RandomSource.create();
        // Collects the list sizes seen from the negative-luck calls.
        Set<Integer> sizes = new HashSet<>();
        for (int roll = 0; roll < 200; roll++) {
            // Luck 1: chance 0.5 × 2 = 1, always a drop, of 1..2 + 1 items.
            List<ItemStack> lucky = FishPlusHandler.generateExtraDrops(1, random);
            assertEquals(1, lucky.size());
            assertTrue(lucky.get(0).getCount() >= 2 && lucky.get(0).getCount() <= 3);
            // Negative luck counts as 0: chance 0.5, so some rolls give nothing and some a drop.
            sizes.add(FishPlusHandler.generateExtraDrops(-3, random).size());
        }
        // Both outcomes turned up in 200 rolls, so the chance was neither 0 nor 1.
        assertEquals(Set.of(0, 1), sizes);
    }

    @Test
    void bitingHookReelsInItselfIntoTheChest() throws Exception {
        TestGame.setConfig("extra_drops", "[\"minecraft:bone,1.0,2-2\"]");
        ServerLevel level = new ServerLevel();
        // A single chest 3 blocks along z with all 27 slots free.
        ChestBlockEntity chest = chest(level, new BlockPos(0, 0, 3), ChestType.SINGLE, 27);
        // The auto rod has no Luck of the Sea, so the chance stays 1.0 and the count stays 2.
        ServerPlayer player = castAndWait(level, new ItemStack(ModItems.AUTO_FISHING_ROD.get()));
        // The player's next tick finds the hook biting and reels it in.
        level.tick();
        assertNull(player.fishing);
        // The cod goes into slot 0 and the extra bones into slot 1.
        assertEquals("1 minecraft:cod", chest.getItem(0).toString());
        assertEquals("2 minecraft:bone", chest.getItem(1).toString());
        // One orb per stack; the fish stat counts the cod only.
        assertEquals(2, level.getEntities().stream().filter(entity -> entity instanceof ExperienceOrb).count());
        assertEquals(1, player.getStat(Stats.FISH_CAUGHT));
        // Nothing was dropped into the world.
        assertEquals(List.of(), items(level));
    }

    @Test
    void chestsFillNearestFirstAndTheRestDrops() throws Exception {
        TestGame.setConfig("extra_drops", "[\"minecraft:bone,1.0,2-2\", \"minecraft:string,1.0,1-1\"]");
        ServerLevel level = new ServerLevel();
        ServerPlayer player = TestGame.player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AUTO_FISHING_ROD.get()));
        // A double chest at x -3 and -2 (found first) with one free slot in its right half, then a
        // nearer chest at x 1 with one free slot.
        chest(level, new BlockPos(-3, 0, 0), ChestType.LEFT, 0);
        ChestBlockEntity far = chest(level, new BlockPos(-2, 0, 0), ChestType.RIGHT, 1);
        ChestBlockEntity near = chest(level, new BlockPos(1, 0, 0), ChestType.SINGLE, 1);
        // Posts a catch of one cod directly, with a hook made for the player, without casting the
        // rod.
        NeoForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(Items.COD)), 1, new FishingHook(player, level)));
        // The cod goes into the nearer chest's one free slot, 26.
        assertEquals("1 minecraft:cod", near.getItem(26).toString());
        // The bones go into the double chest's one free slot, in its right half at x -2.
        assertEquals("2 minecraft:bone", far.getItem(26).toString());
        // Both chests are now full, so the string drops into the world.
        assertEquals(List.of("1 minecraft:string"), items(level));
    }

    /** A player at the origin casts the rod in the main hand; after 20 ticks the hook bites. */
    private static ServerPlayer castAndWait(ServerLevel level, ItemStack rod) {
        ServerPlayer player = TestGame.player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // Casts the hook; the 20 ticks that follow bring it to a bite.
        rod.getItem().use(level, player, InteractionHand.MAIN_HAND);
        for (int tick = 0; tick < 20; tick++) {
            level.tick();
        }
        return player;
    }

    /** A chest whose first slots hold one stone each, all but the last free ones. */
    private static ChestBlockEntity chest(ServerLevel level, BlockPos pos, ChestType type, int free) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        // free counts the empty slots at the end: with free 1, slots 0 to 25 get stone and slot 26
        // stays empty; with free 27, nothing is filled.
        for (int slot = 0; slot < 27 - free; slot++) {
            chest.setItem(slot, new ItemStack(Items.STONE));
        }
        return chest;
    }

    private static List<String> items(ServerLevel level) {
        // Lists item entities in the order the level returns them, as "count id" strings.
        return level.getEntities().stream().filter(entity -> entity instanceof ItemEntity)
                .map(entity -> ((ItemEntity) entity).getItem().toString()).toList();
    }
}
