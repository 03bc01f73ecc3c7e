// Stand-in for Minecraft's AnvilMenu: only its repair cost step.
package net.minecraft.world.inventory;

public final class AnvilMenu {
    private AnvilMenu() {
    }

    /** Each use on an anvil doubles the prior work cost and adds one: 0, 1, 3, 7, 15... */
    public static int calculateIncreasedRepairCost(int cost) {
        return (int) Math.min(cost * 2L + 1L, Integer.MAX_VALUE);
    }
}
