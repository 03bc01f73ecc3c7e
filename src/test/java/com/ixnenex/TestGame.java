/*
 * Gives the tests one shared game: start loads the mod once into a new temporary directory,
 * optionally writing a config first, and every later call returns without doing anything, so the
 * first start in the JVM fixes the side and config for all test classes. The other helpers work on
 * that game: they edit and reload its config, put a player into a level with a matching client,
 * and enchant stacks.
 */
package com.ixnenex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Plays the game's part for the tests: starts the mod once per test JVM in a fresh game directory,
 * edits its config file, and builds a level with a player in it.
 */
public final class TestGame {
    /**
     * Null until the first start; once set it marks the game as started and is never reset.
     */
    public static Path gameDir;

    private TestGame() {
    }

    public static synchronized void start(Dist dist) throws Exception {
        start(dist, null);
    }

    /** With a config text, config/ixnenex-common.toml holds it before the start; else there is none. */
    public static synchronized void start(Dist dist, String config) throws Exception {
        // A later call, whatever its side or config, changes nothing.
        if (gameDir != null) {
            return;
        }
        gameDir = Files.createTempDirectory("ixnenex-game");
        if (config != null) {
            // The config folder is created first, as the fresh directory is empty.
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        // Loaded only after the config is written, so the mod finds the file already there.
        ModLoader.load(dist, gameDir);
    }

    public static Path configFile() {
        return gameDir.resolve("config/ixnenex-common.toml");
    }

    /** Sets "key = value" in the config file (a value may be a whole [...] list), then the game reloads it. */
    public static void setConfig(String key, String value) throws Exception {
        String text = Files.readString(configFile());
        // Group 1 is the key and " = " at the start of a line, and group 2 is the value: either a
        // bracketed list up to the first "]", which may span lines, or the rest of the line. The
        // key goes into the pattern unquoted.
        Matcher matcher = Pattern.compile("(?m)^(\\s*" + key + " = )(\\[[^\\]]*\\]|.*)$").matcher(text);
        // Only the first matching line is ever changed.
        if (!matcher.find()) {
            throw new IllegalArgumentException("No " + key + " in the config file");
        }
        // Only group 2 is replaced, so indentation and the rest of the file stay as they were. For
        // example, setConfig("max_stack_size", "64") turns "  max_stack_size = 5120" into "
        // max_stack_size = 64".
        Files.writeString(configFile(), text.substring(0, matcher.start(2)) + value + text.substring(matcher.end(2)));
        // Reloaded right after the write, so the next read of the config sees the new value.
        ModLoader.reloadConfigs();
    }

    /** A player standing at the origin of the level. */
    public static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level, "Steve");
        level.addFreshEntity(player);
        return player;
    }

    /** The client of a player: Minecraft's level and player, paired with the server player. */
    public static LocalPlayer client(ServerPlayer serverPlayer) {
        Minecraft minecraft = Minecraft.getInstance();
        // Each call replaces Minecraft's level with a fresh ClientLevel, so blocks set on an
        // earlier client level are gone.
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, serverPlayer);
        minecraft.level.addFreshEntity(minecraft.player);
        return minecraft.player;
    }

    /** Adds the enchantment at that level to the stack, as an enchanting table would, and returns the stack. */
    public static ItemStack enchant(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        // Starts from the stack's current enchantments, so those are kept and only this one is
        // added or overwritten.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(stack));
        // The enchantment is looked up by key, and a key that is not registered throws.
        enchantments.set(RegistryAccess.get().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), level);
        EnchantmentHelper.setEnchantments(stack, enchantments.toImmutable());
        return stack;
    }
}
