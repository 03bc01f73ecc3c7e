/*
 * Checks the auto-distribution item. Used plainly, it moves every stack from inventory slot 9 on
 * into chests named for the stack's category and leaves the hotbar alone. When a category has no
 * chest, or its chest is full, it claims an unnamed empty chest, which becomes a named category
 * chest. A category comes first from the config's special item rules, in their order, and then
 * from creative tabs in creative_tab_priority order. Shift-used on a looked-at chest, the item
 * only sorts that chest by item id, merging equal stacks.
 */
package com.ixnenex.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModItems;
import com.ixnenex.procedures.AutoDistributionProcedure.CategoryId;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoDistributionTest {
    /** Straight ahead of the eyes of a player at the origin looking along +z. */
    private static final BlockPos LOOKED_AT = new BlockPos(0, 1, 2);

    /**
     * Both special rules name the apple, with the gems rule first, and the rule-order test relies
     * on that.
     */
    @BeforeAll
    static void start() throws Exception {
        // Stacks are limited to 64, so a stack of 2000 left from a bigger limit needs 32 slots.
        TestGame.start(Dist.DEDICATED_SERVER, "[stack_size]\n  max_stack_size = 64\n"
                + "[auto_sorter]\n  special_item_rules = [\"minecraft:apple=gems\", \"minecraft:apple=food\"]\n");
    }

    /** A chest at (x, 0, 0), named for the category unless that is null. */
    private static ChestBlockEntity chest(ServerLevel level, int x, String category) {
        BlockPos pos = new BlockPos(x, 0, 0);
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        if (category != null) {
            // The chest's category is read from this custom name, a translatable key such as
            // category.ixnenex.food.
            chest.applyComponents(DataComponentMap.EMPTY, DataComponentPatch.builder()
                    .set(DataComponents.CUSTOM_NAME, Component.translatable("category.ixnenex." + category)).build());
        }
        return chest;
    }

    private static ChestBlockEntity chestAt(ServerLevel level, int x) {
        return (ChestBlockEntity) level.getBlockEntity(new BlockPos(x, 0, 0));
    }

    /** A new player (each has a one-second cooldown) carrying the stacks from slot 9 on and stone in the hotbar uses the item. */
    private static ServerPlayer use(ServerLevel level, boolean shift, ItemStack... carried) {
        ServerPlayer player = TestGame.player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AUTO_DISTRIBUTION.get()));
        // Five stone go in hotbar slot 1, and they are checked afterwards to show the hotbar is
        // not distributed.
        player.getInventory().setItem(1, new ItemStack(Items.STONE, 5));
        for (int i = 0; i < carried.length; i++) {
            player.getInventory().setItem(9 + i, carried[i]);
        }
        player.setShiftKeyDown(shift);
        // The use result is ignored; the tests read the chests, the inventory and the messages
        // instead.
        player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        return player;
    }

    /** "count item_id" for each slot that is not empty. */
    private static List<String> contents(ChestBlockEntity chest) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chest.getContainerSize(); i++) {
            if (!chest.getItem(i).isEmpty()) {
                out.add(chest.getItem(i).toString());
            }
        }
        return out;
    }

    @Test
    void useFilesTheInventoryIntoCategoryChestsAndTurnsAnEmptyChestIntoOne() {
        ServerLevel level = new ServerLevel();
        ChestBlockEntity building = chest(level, 2, "building");
        chest(level, 4, null);
        // No materials chest exists, so the iron must claim the unnamed chest at x = 4.
        ServerPlayer player = use(level, false, new ItemStack(Items.COBBLESTONE, 10), new ItemStack(Items.IRON_INGOT, 3));

        assertEquals(List.of("10 minecraft:cobblestone"), contents(building));
        // The claimed chest's block is swapped for the mod's category chest and given the
        // category's display name.
        assertTrue(level.getBlockState(new BlockPos(4, 0, 0)).is(ModBlocks.CATEGORY_CHEST.get()));
        ChestBlockEntity materials = (ChestBlockEntity) level.getBlockEntity(new BlockPos(4, 0, 0));
        assertEquals("Materials", materials.getCustomName().getString());
        assertEquals(List.of("3 minecraft:iron_ingot"), contents(materials));
        assertTrue(player.getInventory().getItem(9).isEmpty() && player.getInventory().getItem(10).isEmpty());
        // The hotbar stone keeps its count of 5.
        assertEquals(5, player.getInventory().getItem(1).getCount());
        assertEquals("Items distributed to category chests", player.messages.get(0).getString());
    }

    @Test
    void specialRulesComeFirstThenCreativeTabsInConfigOrder() {
        // A null id becomes the empty string.
        assertEquals("", new CategoryId(null).value());
        ServerLevel level = new ServerLevel();
        ChestBlockEntity gems = chest(level, 2, "gems");
        chest(level, 3, "food");
        chest(level, 4, "building");
        ChestBlockEntity redstone = chest(level, 5, "redstone");
        // The apple and the iron door each match two chests, so only the order decides where they
        // go.
        use(level, false, new ItemStack(Items.APPLE), new ItemStack(Items.IRON_DOOR));
        // The first matching rule wins over the later rule and the food tab; the iron door is in
        // the building and the redstone tab, and redstone comes first in creative_tab_priority.
        assertEquals(List.of("1 minecraft:apple"), contents(gems));
        assertEquals(List.of("1 minecraft:iron_door"), contents(redstone));
    }

    @Test
    void fullCategoryChestSpillsIntoAnUnnamedEmptyChest() {
        ServerLevel level = new ServerLevel();
        ChestBlockEntity building = chest(level, 2, "building");
        // Slots 0 to 25 hold one dirt each and slot 26 holds sixty cobblestone, so all 27 slots
        // are used with room for just 4 more.
        for (int i = 0; i < 26; i++) {
            building.setItem(i, new ItemStack(Items.DIRT));
        }
        building.setItem(26, new ItemStack(Items.COBBLESTONE, 60));
        ChestBlockEntity food = chest(level, 3, "food");
        chest(level, 4, null);
        // Of the ten cobblestone, 4 top slot 26 up to 64 and the other 6 spill into the unnamed
        // chest.
        use(level, false, new ItemStack(Items.COBBLESTONE, 10));

        assertEquals("64 minecraft:cobblestone", contents(building).get(26));
        // The empty chest of another category is left alone.
        assertEquals(List.of(), contents(food));
        ChestBlockEntity spilled = (ChestBlockEntity) level.getBlockEntity(new BlockPos(4, 0, 0));
        // The chest that took the overflow is claimed for building and named like any other
        // claimed chest.
        assertEquals("Building Blocks", spilled.getCustomName().getString());
        assertEquals(List.of("6 minecraft:cobblestone"), contents(spilled));
    }

    @Test
    void doubleChestNamedOnlyOnItsRightHalfKeepsItsCategory() {
        ServerLevel level = new ServerLevel();
        // The left half at x = 2 gets no name.
        level.setBlock(new BlockPos(2, 0, 0), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT), 3);
        chest(level, 3, "food");
        // Setting the right-half state over the named chest keeps its block entity, as the name
        // read back below shows.
        level.setBlock(new BlockPos(3, 0, 0), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT), 3);
        chest(level, 5, null);
        use(level, false, new ItemStack(Items.COBBLESTONE, 10));

        // The empty food chest is not claimed; the unnamed chest becomes the building chest.
        assertEquals(Component.translatable("category.ixnenex.food"), chestAt(level, 3).getCustomName());
        // The left half is not named either, so the pair keeps its food category through its right
        // half only.
        assertEquals(null, chestAt(level, 2).getCustomName());
        assertEquals(List.of("10 minecraft:cobblestone"), contents(chestAt(level, 5)));
    }

    @Test
    void shiftUseSortsTheLookedAtChestByItemIdAndLeavesItWhenTheSortedLayoutDoesNotFit() {
        ServerLevel level = new ServerLevel();
        // The chest sits ahead of the eyes of the player that use creates.
        level.setBlock(LOOKED_AT, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(LOOKED_AT);
        ItemStack named = new ItemStack(Items.STONE, 2);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Named Stone"));
        // Stone 5 and stone 4 sit in separate slots, and the sort merges them into 9; the named
        // stone stays apart.
        chest.setItem(0, new ItemStack(Items.STONE, 5));
        chest.setItem(2, new ItemStack(Items.APPLE, 2));
        chest.setItem(4, new ItemStack(Items.STONE, 4));
        chest.setItem(6, named);
        ServerPlayer player = use(level, true, new ItemStack(Items.COBBLESTONE));
        // By item id; the named stone (its components set) comes before the plain stone.
        assertEquals(List.of("2 minecraft:apple", "2 minecraft:stone", "9 minecraft:stone"), contents(chest));
        assertEquals("Chest sorted", player.messages.get(0).getString());
        // Shift-use on a chest sorts only; the inventory stays.
        assertEquals(1, player.getInventory().getItem(9).getCount());

        // 2000 cobblestone over the 64 limit would sort into 32 slots (31 * 64 = 1984, plus 16),
        // and with the other three stacks that makes 35 slots, more than the chest's 27.
        chest.setItem(0, new ItemStack(Items.COBBLESTONE, 2000));
        player = use(level, true);
        assertEquals(List.of("2000 minecraft:cobblestone", "2 minecraft:stone", "9 minecraft:stone"), contents(chest));
        // No message is sent at all, not even a failure notice.
        assertEquals(List.of(), player.messages);
    }
}
