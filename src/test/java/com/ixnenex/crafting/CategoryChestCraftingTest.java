/*
 * Checks that a crafting table draws on a category chest near the player. On the server the recipe
 * book counts the chest's items by a scan, and on the client it counts them from
 * CategoryChestContentsS2CPayload after a level tick. Recipe placement uses chest items, and
 * clearing the grid returns each item to its owner. Taking a result refills the grid from the
 * chest, and closing the table sends the refills back. The menu, cast to
 * CategoryChestCraftingTracker, keeps per-slot counts of items supplied by chests. Every test
 * instance gets its own level, player and chest at (3, 0, 0).
 */
package com.ixnenex.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.network.CategoryChestContentsS2CPayload;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CategoryChestCraftingTest {
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = TestGame.player(level);
    /**
     * Field initialisers run in order, so chest() sees the level and player already set.
     */
    private final ChestBlockEntity chest = chest();

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.CLIENT);
    }

    private ChestBlockEntity chest() {
        BlockPos pos = new BlockPos(3, 0, 0);
        level.setBlock(pos, ModBlocks.CATEGORY_CHEST.get().defaultBlockState(), 3);
        return (ChestBlockEntity) level.getBlockEntity(pos);
    }

    /** The crafting table the player opens: its menu is the player's open menu. */
    static CraftingMenu openTable(Player player) {
        CraftingMenu menu = new CraftingMenu(1, player.getInventory());
        player.containerMenu = menu;
        return menu;
    }

    static int recipeBookCount(CraftingMenu menu, Item item) {
        StackedItemContents contents = new StackedItemContents();
        // The counts are filled the way the recipe book fills them, so the test reads what the
        // book would show.
        menu.fillCraftSlotsStackedContents(contents);
        return contents.getCount(item);
    }

    static void grid(CraftingMenu menu, ItemStack... stacks) {
        for (int i = 0; i < stacks.length; i++) {
            // Stacks go into the grid slots in order from index 0; passing more stacks than slots
            // would throw.
            menu.getInputGridSlots().get(i).set(stacks[i]);
        }
    }

    static int count(Container container, Item item) {
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            // The count adds up every matching stack in every slot of the container.
            n += container.getItem(i).is(item) ? container.getItem(i).getCount() : 0;
        }
        return n;
    }

    @Test
    void craftingTableCountsPlacesRefillsAndReturnsFromCategoryChests() {
        chest.setItem(0, new ItemStack(Items.OAK_PLANKS));
        chest.setItem(1, new ItemStack(Items.STICK, 5));
        CraftingMenu menu = openTable(player);
        CraftingMenu clientMenu = openTable(TestGame.client(player));

        // The recipe book counts the chest: on the server by a scan, on the client from the payload.
        assertEquals(5, recipeBookCount(menu, Items.STICK));
        // The client has not received the contents payload yet, so it counts nothing until the
        // level tick sends it.
        assertEquals(0, recipeBookCount(clientMenu, Items.STICK));
        level.tick();
        assertEquals(5, recipeBookCount(clientMenu, Items.STICK));

        // Placement takes the chest's one plank first, then the player's; a clear returns each to its owner.
        player.getInventory().add(new ItemStack(Items.OAK_PLANKS));
        var planks = Items.OAK_PLANKS.builtInRegistryHolder();
        ServerPlaceRecipe placer = new ServerPlaceRecipe(player.getInventory(), menu.getInputGridSlots());
        placer.placeRecipe(List.of(planks, planks));
        // Two planks were needed, one from the chest and one from the player, so neither has any
        // left.
        assertEquals(0, count(chest, Items.OAK_PLANKS) + count(player.getInventory(), Items.OAK_PLANKS));
        placer.clearGrid();
        assertEquals(1, count(chest, Items.OAK_PLANKS));
        assertEquals(1, count(player.getInventory(), Items.OAK_PLANKS));

        // Taking a result refills the grid from the chest.
        grid(menu, new ItemStack(Items.STICK), new ItemStack(Items.STICK));
        menu.getSlot(0).onTake(player, new ItemStack(Items.WOODEN_SWORD));
        // The count covers the whole grid container: both consumed sticks were replaced from the
        // chest, which goes from 5 to 3.
        assertEquals(2, count(menu.getInputGridSlots().get(0).container, Items.STICK));
        assertEquals(3, count(chest, Items.STICK));

        // Closing the table sends the refilled sticks back to the chest, none to the player.
        menu.removed(player);
        assertEquals(5, count(chest, Items.STICK));
        assertEquals(0, count(player.getInventory(), Items.STICK));
    }

    @Test
    void placementLeavesANamedCopyInTheChest() {
        ItemStack named = new ItemStack(Items.OAK_PLANKS);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Heirloom"));
        chest.setItem(0, named);
        player.getInventory().add(new ItemStack(Items.OAK_PLANKS));
        CraftingMenu menu = openTable(player);
        // One plank is needed; the player's plain plank is used, and the named stack in the chest
        // keeps its name.
        new ServerPlaceRecipe(player.getInventory(), menu.getInputGridSlots()).placeRecipe(List.of(Items.OAK_PLANKS.builtInRegistryHolder()));
        assertEquals(Component.literal("Heirloom"), chest.getItem(0).get(DataComponents.CUSTOM_NAME));
        assertEquals(0, count(player.getInventory(), Items.OAK_PLANKS));
    }

    @Test
    void refillSkipsDamageableIngredients() {
        chest.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        CraftingMenu menu = openTable(player);
        grid(menu, new ItemStack(Items.IRON_PICKAXE));
        // The consumed pickaxe is not replaced, so the grid stays empty and the chest keeps its
        // pickaxe.
        menu.getSlot(0).onTake(player, new ItemStack(Items.STICK));
        assertEquals(0, count(menu.getInputGridSlots().get(0).container, Items.IRON_PICKAXE));
        assertEquals(1, count(chest, Items.IRON_PICKAXE));
    }

    @Test
    void trackerCountsNeverGoBelowZero() {
        // The crafting menu itself carries the tracker methods, so casting the opened menu reaches
        // its per-slot counts.
        CategoryChestCraftingTracker tracker = (CategoryChestCraftingTracker) openTable(player);
        tracker.ixnenex$addChestSupplied(0, 2);
        tracker.ixnenex$removeChestSupplied(0, 5);
        assertEquals(0, tracker.ixnenex$getChestSupplied(0));
        // A sum past Integer.MAX_VALUE wraps negative and is clamped.
        tracker.ixnenex$addChestSupplied(1, Integer.MAX_VALUE);
        // Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE, which is clamped to 0.
        tracker.ixnenex$addChestSupplied(1, 1);
        assertEquals(0, tracker.ixnenex$getChestSupplied(1));
    }

    @Test
    void contentsPayloadDropsNonPositivePairs() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The pairs with count 0, count -4 and key -1 are all dropped, so only 1 → 5 survives the
        // round trip.
        var sent = new CategoryChestContentsS2CPayload(new Int2IntOpenHashMap(Map.of(1, 5, 2, 0, 3, -4, -1, 7)));
        CategoryChestContentsS2CPayload.STREAM_CODEC.encode(buf, sent);
        assertEquals(new Int2IntOpenHashMap(Map.of(1, 5)), CategoryChestContentsS2CPayload.STREAM_CODEC.decode(buf).itemIdToCount());
    }
}
