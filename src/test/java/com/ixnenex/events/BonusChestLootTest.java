/*
 * Tests that the extra_items config adds pools to the spawn bonus chest loot table, after
 * vanilla's own. Each entry gives an item id and a count or count range. The tests set the config,
 * load the table and read the last stacks rolled. A repeated item adds no second pool, and another
 * table, the simple dungeon, gets none of the extras.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BonusChestLootTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void bonusChestGainsTheConfiguredExtras() throws Exception {
        // Two entries, in order: two amulets, then one village_map.
        TestGame.setConfig("extra_items", "[\"ixnenex:amulet,2\", \"ixnenex:village_map,1\"]");
        // Vanilla's pool rolls 3 or 4 stacks first; one pool per extra follows.
        List<ItemStack> items = LootTable.load(BuiltInLootTables.SPAWN_BONUS_CHEST).getRandomItems(RandomSource.create());
        ItemStack map = items.getLast();
        // The extras come last and in config order, so the amulets are second to last.
        assertEquals("2 ixnenex:amulet", items.get(items.size() - 2).toString());
        // The village_map entry yields a vanilla map named by item.ixnenex.village_map.
        assertEquals("1 minecraft:map", map.toString());
        assertEquals(Component.translatable("item.ixnenex.village_map"), map.get(DataComponents.ITEM_NAME));
        ResourceKey<LootTable> dungeon = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon"));
        // The extras do not reach the dungeon table, which rolls an empty list here.
        assertEquals(List.of(), LootTable.load(dungeon).getRandomItems(RandomSource.create()));
    }

    @Test
    void repeatedExtraAddsNoSecondPool() throws Exception {
        // Bone is listed twice, first with 2-3, then with 7.
        TestGame.setConfig("extra_items", "[\"minecraft:bone,2-3\", \"minecraft:bone,7\"]");
        for (int roll = 0; roll < 20; roll++) {
            List<ItemStack> items = LootTable.load(BuiltInLootTables.SPAWN_BONUS_CHEST).getRandomItems(RandomSource.create());
            int bones = items.getLast().getCount();
            // The first bone entry decides the count: always 2 to 3, never 7.
            assertTrue(items.getLast().toString().endsWith("minecraft:bone") && bones >= 2 && bones <= 3);
            // Each of the 20 rolls holds exactly one bone stack, so the second entry made no pool
            // of its own.
            assertEquals(1, items.stream().filter(stack -> stack.toString().endsWith("bone")).count());
        }
    }
}
