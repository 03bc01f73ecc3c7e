// Stand-in for Minecraft's ExtraCodecs: only the bounded int codec.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    public static Codec<Integer> intRange(int min, int max) {
        return Codec.of(value -> value, raw -> {
            int value = ((Number) raw).intValue();
            if (value < min || value > max) {
                // Throws here, where Minecraft's codec returns an error result instead.
                throw new IllegalArgumentException("Value " + value + " outside of range [" + min + ":" + max + "]");
            }
            return value;
        });
    }
}
