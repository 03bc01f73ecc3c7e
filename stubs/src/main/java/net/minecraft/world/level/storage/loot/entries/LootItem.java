// Stand-in for Minecraft's LootItem: a loot entry for one item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    private LootItem(Item item, List<LootItemFunction> functions) {
        super(functions);
        this.item = item;
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        // The entry built here has no weight or conditions, where the game's entry builders take
        // both.
        return simpleBuilder(functions -> new LootItem(item.asItem(), functions));
    }

    @Override
    protected ItemStack createBaseStack() {
        return new ItemStack(item);
    }
}
