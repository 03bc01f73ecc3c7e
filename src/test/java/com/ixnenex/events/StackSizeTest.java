/*
 * Tests the raised stack limits: stackable items reach 5120, unstackable ones stay at 1, and
 * chests accept 5120. It also checks that the codec for the max stack size component accepts
 * values up to 5120. The crafting menu is checked to be a CategoryChestCraftingTracker, which
 * shows the crafting changes are in place.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.crafting.CategoryChestCraftingTracker;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StackSizeTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void stackableItemsStackTo5120AndContainersTakeThem() {
        assertEquals(5120, new ItemStack(Items.COBBLESTONE).getMaxStackSize());
        // Ender pearls, 16 in vanilla, also reach 5120.
        assertEquals(5120, new ItemStack(Items.ENDER_PEARL).getMaxStackSize());
        // An unstackable sword keeps its limit of 1.
        assertEquals(1, new ItemStack(Items.DIAMOND_SWORD).getMaxStackSize());

        ServerLevel level = new ServerLevel();
        level.setBlock(BlockPos.ZERO, Blocks.CHEST.defaultBlockState(), 3);
        // ChestBlockEntity keeps Container's default limit, which the mixin raises from 99.
        assertEquals(5120, ((ChestBlockEntity) level.getBlockEntity(BlockPos.ZERO)).getMaxStackSize());
        // The crafting mixins joined too: the crafting menu carries the tracker.
        assertInstanceOf(CategoryChestCraftingTracker.class, new CraftingMenu(1, new Inventory(TestGame.player(level))));
    }

    @Test
    void savedStackSizeDecodesUpTo5120() {
        // A successful parse gives Optional.of(value) and a failed one an empty result; 5120
        // passes while 5121 and 0 both fail.
        var codec = DataComponents.MAX_STACK_SIZE.codec();
        assertEquals(Optional.of(5120), codec.parse(5120));
        assertTrue(codec.parse(5121).isEmpty());
        assertTrue(codec.parse(0).isEmpty());
    }
}
