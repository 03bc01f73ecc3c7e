// Stand-in for Minecraft's VillagerData: only the villager's job level.
package net.minecraft.world.entity.npc.villager;

public record VillagerData(int level) {
}
