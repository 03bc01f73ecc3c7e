// Stand-in for Minecraft's Tool component: marks an item as a tool (its mining rules are not modelled).
package net.minecraft.world.item.component;

/**
 * Unlike Minecraft's Tool, this has no mining rules and no damage per block.
 */
public record Tool(float defaultMiningSpeed) {
}
