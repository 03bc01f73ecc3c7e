// Stand-in for FML's ModConfig: a registered config spec and the file it is read from.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Accessors are type(), spec() and fileName(), not FML's getType(), getSpec() and getFileName().
 */
public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
