// Stand-in for Minecraft's UUIDUtil: the codec that saves a UUID as its text form.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

public final class UUIDUtil {
    /**
     * This codec saves the text form. Minecraft's UUIDUtil.CODEC saves four ints, and its
     * STRING_CODEC saves the text.
     */
    public static final Codec<UUID> CODEC = Codec.of(UUID::toString, raw -> UUID.fromString((String) raw));

    private UUIDUtil() {
    }
}
