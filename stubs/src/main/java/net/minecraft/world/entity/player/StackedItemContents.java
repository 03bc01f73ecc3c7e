// Stand-in for Minecraft's StackedItemContents: the item counts the recipe book can craft from.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StackedItemContents {
    private final Map<Item, Integer> counts = new HashMap<>();

    /** Counts at most maxCount of the stack. */
    public void accountStack(ItemStack stack, int maxCount) {
        if (!stack.isEmpty()) {
            counts.merge(stack.getItem(), Math.min(maxCount, stack.getCount()), Integer::sum);
        }
    }

    public int getCount(Item item) {
        return counts.getOrDefault(item, 0);
    }
}
