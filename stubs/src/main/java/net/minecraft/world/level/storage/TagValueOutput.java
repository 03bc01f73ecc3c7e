// Stand-in for Minecraft's TagValueOutput: writes an entity's saved values into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {
    }

    /** The stand-in's codecs need no registries and report no problems. */
    public static TagValueOutput createWithContext(ProblemReporter problemReporter, HolderLookup.Provider lookup) {
        return new TagValueOutput();
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        tag.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        tag.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        tag.put(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encode(value));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }
}
