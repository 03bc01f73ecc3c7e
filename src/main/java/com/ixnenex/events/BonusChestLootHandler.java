/*
 * Adds configured extra pools to the spawn bonus chest loot table when that table loads. For each
 * configured extra, the load hook derives a pool name and skips the extra if the table already
 * holds a pool of that name. Otherwise it adds a one-roll pool with a single entry built from the
 * extra. The entry builder attaches a village exploration map and a translatable item name for
 * village-map extras, then a count function for every extra.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.functions.SetNameFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

@EventBusSubscriber(modid = "ixnenex")
public final class BonusChestLootHandler {
    /**
     * Every pool added here starts with this prefix, so the name lookup in the load hook only
     * matches pools that this handler created.
     */
    private static final String POOL_PREFIX = "ixnenex_bonus_chest_extra_";

    private BonusChestLootHandler() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Only the spawn bonus chest table is changed; every other table load returns at once,
        // untouched.
        if (!event.getKey().equals(BuiltInLootTables.SPAWN_BONUS_CHEST)) {
            return;
        }

        List<IxneNexConfig.BonusChestExtra> extras = IxneNexConfig.bonusChestExtras();
        // An empty config leaves the bonus chest exactly as loaded.
        if (extras.isEmpty()) {
            return;
        }

        LootTable table = event.getTable();

        for (IxneNexConfig.BonusChestExtra extra : extras) {
            String poolName = makePoolName(extra);
            // A pool already under this name is kept, and no second copy is added. This covers
            // repeated loads and also two extras that reduce to the same name, such as two
            // village-map extras, which both become "village_map".
            if (table.getPool(poolName) != null) {
                continue;
            }

            // One constant roll means the single entry is drawn once each time the table is
            // rolled.
            LootPool.Builder pool = LootPool.lootPool()
                    .name(poolName)
                    .setRolls(ConstantValue.exactly(1.0F));
            pool.add(buildEntry(extra));
            table.addPool(pool.build());
        }
    }

    /**
     * Builds one item entry whose functions run in the order they are applied: map, then name,
     * then count. For a village map, the map function targets the nearest structure in the village
     * tag within a search radius of 50, marks it with a target X at zoom 2, and does not skip
     * structures already found. Equal bounds give a constant count; for example, 3..3 yields
     * exactly 3. Unequal bounds, such as 1..4, give a uniform count between them.
     */
    private static LootPoolSingletonContainer.Builder buildEntry(IxneNexConfig.BonusChestExtra extra) {
        Item item = extra.item();
        LootPoolSingletonContainer.Builder<? extends LootPoolSingletonContainer.Builder<?>> entry = LootItem.lootTableItem(item);

        if (extra.kind() == IxneNexConfig.BonusChestExtra.Kind.VILLAGE_MAP) {
            entry.apply(ExplorationMapFunction.makeExplorationMap()
                    .setDestination(StructureTags.VILLAGE)
                    .setMapDecoration(MapDecorationTypes.TARGET_X)
                    .setZoom((byte) 2)
                    .setSearchRadius(50)
                    .setSkipKnownStructures(false));
            entry.apply(SetNameFunction.setName(Component.translatable("item.ixnenex.village_map"), SetNameFunction.Target.ITEM_NAME));
        }

        if (extra.minCount() == extra.maxCount()) {
            entry.apply(SetItemCountFunction.setCount(ConstantValue.exactly(extra.minCount())));
        } else {
            entry.apply(SetItemCountFunction.setCount(UniformGenerator.between(extra.minCount(), extra.maxCount())));
        }
        return entry;
    }

    /**
     * A village map is always named "village_map" whatever its item. Any other item uses
     * "namespace_path", e.g. minecraft:iron_ingot gives
     * ixnenex_bonus_chest_extra_minecraft_iron_ingot.
     */
    private static String makePoolName(IxneNexConfig.BonusChestExtra extra) {
        String base;
        if (extra.kind() == IxneNexConfig.BonusChestExtra.Kind.VILLAGE_MAP) {
            base = "village_map";
        } else {
            Identifier key = BuiltInRegistries.ITEM.getKey(extra.item());
            // Items with no registry key all share the name "unknown", so only the first of them
            // gets a pool.
            base = key == null ? "unknown" : (key.getNamespace() + "_" + key.getPath());
        }

        // The namespace and path are already joined with '_', so this mainly flattens '/' in
        // paths: a path of "tools/pick" under "ex" gives ixnenex_bonus_chest_extra_ex_tools_pick.
        base = base.replace(':', '_').replace('/', '_');
        return POOL_PREFIX + base;
    }
}
