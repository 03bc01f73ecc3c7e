// Stand-in for FML's FMLEnvironment: the side the loader runs as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Starts as the dedicated server and changes only through setDist; FML sets the side once,
     * from how the game was launched, and has no setter.
     */
    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return dist;
    }

    public static void setDist(Dist side) {
        dist = side;
    }
}
