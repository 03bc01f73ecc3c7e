// Stand-in for Minecraft's Stats: only the fish-caught statistic.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    /**
     * Not registered as a custom stat here, unlike Minecraft.
     */
    public static final Identifier FISH_CAUGHT = Identifier.withDefaultNamespace("fish_caught");

    private Stats() {
    }
}
