// Stand-in for Minecraft's ValueInput: how an entity reads its saved values back.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);

    int getIntOr(String key, int fallback);

    double getDoubleOr(String key, double fallback);

    /** Empty when the key is absent or its value does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);
}
