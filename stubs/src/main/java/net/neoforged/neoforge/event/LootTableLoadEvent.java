// Stand-in for NeoForge's LootTableLoadEvent: a loot table has loaded and may be changed.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;

/**
 * Offers no setTable and cannot be cancelled, unlike NeoForge's event; listeners can only change
 * the table they are given.
 */
public class LootTableLoadEvent extends Event {
    private final ResourceKey<LootTable> key;
    private final LootTable table;

    public LootTableLoadEvent(ResourceKey<LootTable> key, LootTable table) {
        this.key = key;
        this.table = table;
    }

    public ResourceKey<LootTable> getKey() {
        return key;
    }

    public LootTable getTable() {
        return table;
    }
}
