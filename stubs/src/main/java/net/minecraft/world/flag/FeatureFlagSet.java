// Stand-in for Minecraft's FeatureFlagSet: experimental features are not modelled, so there is one set.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
