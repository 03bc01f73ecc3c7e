// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in the player's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return endTicks.getOrDefault(stack.getItem(), Integer.MIN_VALUE) > tickCount;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        // Cooldowns are keyed by item here, while the game keys them by the stack's cooldown
        // group.
        endTicks.put(stack.getItem(), tickCount + ticks);
    }

    /** Called once per player tick. */
    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
