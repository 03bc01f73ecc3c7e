// Stand-in for Minecraft's MapDecorationType: a marker drawn on a map.
package net.minecraft.world.level.saveddata.maps;

/**
 * Only the asset id, as a String; Minecraft's record has more fields.
 */
public record MapDecorationType(String assetId) {
}
