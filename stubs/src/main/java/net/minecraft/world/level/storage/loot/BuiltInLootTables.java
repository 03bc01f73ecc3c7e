// Stand-in for Minecraft's BuiltInLootTables: only the spawn bonus chest.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> SPAWN_BONUS_CHEST = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/spawn_bonus_chest"));

    private BuiltInLootTables() {
    }
}
