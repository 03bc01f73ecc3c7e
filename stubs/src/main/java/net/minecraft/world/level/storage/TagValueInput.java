// Stand-in for Minecraft's TagValueInput: reads an entity's saved values back from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /** The stand-in's codecs need no registries, and a value that does not decode reads as absent. */
    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(tag);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.get(key) instanceof Boolean value ? value : fallback;
    }

    @Override
    public int getIntOr(String key, int fallback) {
        // Only a stored Integer counts; Minecraft reads any numeric tag as an int.
        return tag.get(key) instanceof Integer value ? value : fallback;
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return tag.get(key) instanceof Double value ? value : fallback;
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.contains(key) ? codec.parse(tag.get(key)) : Optional.empty();
    }
}
