// Stand-in for Minecraft's ValueInput: reads an entity's saved values back from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public final class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public int getIntOr(String key, int fallback) {
        return tag.get(key) instanceof Integer value ? value : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return tag.get(key) instanceof Double value ? value : fallback;
    }

    /** Empty when the key is absent or its value does not decode. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.contains(key) ? codec.parse(tag.get(key)) : Optional.empty();
    }
}
