// Stand-in for Minecraft's LootItemFunction: changes a stack a loot entry produced.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    /**
     * Gets only a random source, where the game's function gets the whole loot context.
     */
    ItemStack apply(ItemStack stack, RandomSource random);

    interface Builder {
        LootItemFunction build();
    }
}
