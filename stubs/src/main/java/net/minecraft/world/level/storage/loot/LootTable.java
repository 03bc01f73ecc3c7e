// Stand-in for Minecraft's LootTable: named pools rolled into item stacks.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    /**
     * Loads a table as the server does: its vanilla pools (the bonus chest has sticks, planks and apples;
     * other tables none), then LootTableLoadEvent lets mods change it.
     */
    public static LootTable load(ResourceKey<LootTable> key) {
        LootTable table = new LootTable();
        if (key == BuiltInLootTables.SPAWN_BONUS_CHEST) {
            // Only one pool is built here; the game's own spawn bonus chest table has several more
            // pools, so fewer kinds of item come out of this table.
            table.addPool(LootPool.lootPool().name("main").setRolls(UniformGenerator.between(3.0F, 4.0F))
                    .add(LootItem.lootTableItem(Items.STICK).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 12.0F))))
                    .add(LootItem.lootTableItem(Items.OAK_PLANKS).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 12.0F))))
                    .add(LootItem.lootTableItem(Items.APPLE).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 3.0F))))
                    .build());
        }
        return NeoForge.EVENT_BUS.post(new LootTableLoadEvent(key, table)).getTable();
    }

    /** Null when no pool has that name. */
    public LootPool getPool(String name) {
        return pools.stream().filter(pool -> name.equals(pool.getName())).findFirst().orElse(null);
    }

    /**
     * Pools can be added at any time here; NeoForge freezes a table once its load event ends and
     * refuses later additions.
     */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> items = new ArrayList<>();
        pools.forEach(pool -> pool.addRandomItems(items, random));
        return items;
    }
}
