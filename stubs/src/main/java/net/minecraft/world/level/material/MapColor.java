// Stand-in for Minecraft's MapColor: only the colour IxneNex names.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor(0x8F7748);
    /**
     * No id is kept, unlike Minecraft's MapColor.
     */
    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
