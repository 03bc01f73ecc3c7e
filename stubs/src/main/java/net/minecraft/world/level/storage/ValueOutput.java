// Stand-in for Minecraft's ValueOutput: how an entity writes its saved values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    <T> void store(String key, Codec<T> codec, T value);

    /** Writes nothing for a null value. */
    <T> void storeNullable(String key, Codec<T> codec, T value);
}
