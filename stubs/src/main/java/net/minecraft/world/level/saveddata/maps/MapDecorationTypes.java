// Stand-in for Minecraft's MapDecorationTypes: only the target X.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;

public final class MapDecorationTypes {
    /**
     * A direct holder, not a registered one as in Minecraft.
     */
    public static final Holder<MapDecorationType> TARGET_X = Holder.direct(new MapDecorationType("target_x"));

    private MapDecorationTypes() {
    }
}
