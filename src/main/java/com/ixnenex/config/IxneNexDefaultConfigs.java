/*
 * Writes a default common TOML config into the loader's config directory on first run and leaves
 * an existing file alone. The single public method resolves the target path and returns early if a
 * file is already there. Otherwise it creates the directory and writes the embedded default text.
 * Any exception is swallowed, so a failed write just leaves no file behind.
 */
package com.ixnenex.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Generates a default "common" config file if it doesn't exist yet.
 */
public final class IxneNexDefaultConfigs {

	/**
	 * Resolved against the loader's config directory, so the file sits directly inside it.
	 */
	private static final String COMMON_CONFIG_FILENAME = "ixnenex-common.toml";

	/**
	 * Private constructor: the class only offers static members and is never instantiated.
	 */
	private IxneNexDefaultConfigs() {}

	/**
	 * The existence check runs before any write, so a file the user has edited is never
	 * overwritten, even if it is empty or unparseable; deleting the file makes the next call
	 * regenerate the defaults.
	 */
	public static void ensureDefaultCommonConfigFileExists() {
		try {
			Path configDir = FMLPaths.CONFIGDIR.get();
			Path target = configDir.resolve(COMMON_CONFIG_FILENAME);

			if (Files.exists(target)) {
				return;
			}

			// Files.writeString fails when the parent directory is missing, so the directory is
			// created first; this is a no-op when it already exists.
			Files.createDirectories(configDir);
			// Written as UTF-8 in one call. An IOException here, or any other exception from the
			// path lookups, lands in the catch below and the method returns normally.
			Files.writeString(target, DEFAULT_COMMON_TOML, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Don't hard-crash the game for config defaults.
		}
	}

	/**
	 * Default file body with sections stack_size, auto_tool_exchange, bonus_chest, world_qol,
	 * fish_plus, auto_sorter and category_chest. Array entries end in trailing commas. Every entry
	 * of special_item_rules and icon_overrides is a TOML comment, so those arrays, like
	 * category_names, hold no values by default. It is a constant built only from literals, so the
	 * method above can read it even though it is declared later.
	 */
	private static final String DEFAULT_COMMON_TOML =
			"[stack_size]\n" +
			"  # Maximum stack size applied to stackable items (items with vanilla max stack > 1).\n" +
			"  # Default: 5120\n" +
			"  # Allowed range: 1-5120\n" +
			"  max_stack_size = 5120\n" +
			"\n" +
			"[auto_tool_exchange]\n" +
			"  # Whether the mod automatically swaps in a spare tool when the held tool breaks.\n" +
			"  # Default: true\n" +
			"  enabled = true\n" +
			"\n" +
			"[bonus_chest]\n" +
			"  # Extra items injected into the bonus chest (minecraft:chests/spawn_bonus_chest).\n" +
			"  # Format: <id>,<min>-<max>\n" +
			"  # Notes:\n" +
			"  # - ixnenex:village_map is a special entry that generates a village exploration map.\n" +
			"  extra_items = [\n" +
			"    \"ixnenex:amulet,2\",\n" +
			"    \"ixnenex:village_map,1\",\n" +
			"  ]\n" +
			"\n" +
			"[world_qol]\n" +
			"  # Per-feature toggles for World / Gameplay QoL.\n" +
			"  # Default: true\n" +
			"  auto_tree_cutting = true\n" +
			"  bone_meal_plus = true\n" +
			"  block_exp = true\n" +
			"  villager_trade_refresh = true\n" +
			"\n" +
			"[fish_plus]\n" +
			"  # Extra fishing drops for FishPlus.\n" +
			"  # Format: <item_id>,<chance>,<min>-<max>\n" +
			"  # - chance: 0.0-1.0\n" +
			"  # Examples:\n" +
			"  #   minecraft:bone,0.10,1-10\n" +
			"  #   minecraft:emerald,0.05,1-5\n" +
			"  extra_drops = [\n" +
			"    \"minecraft:bone,0.10,1-10\",\n" +
			"    \"minecraft:leather,0.10,1-10\",\n" +
			"    \"minecraft:string,0.10,1-10\",\n" +
			"    \"minecraft:slime_ball,0.05,1-5\",\n" +
			"    \"minecraft:pointed_dripstone,0.05,1-5\",\n" +
			"    \"minecraft:emerald,0.05,1-5\",\n" +
			"    \"minecraft:nether_wart,0.05,1-5\",\n" +
			"    \"minecraft:ender_pearl,0.03,1-3\",\n" +
			"    \"minecraft:blaze_rod,0.03,1-3\",\n" +
			"  ]\n" +
			"\n" +
			"[auto_sorter]\n" +
			"  # Item/Tag to category mapping applied before creative tab classification.\n" +
			"  # Format: <item_id>=<category_id> or #<item_tag>=<category_id>\n" +
			"  # Examples:\n" +
			"  #   minecraft:enchanted_book=enchanted_books\n" +
			"  #   minecraft:potion=potions\n" +
			"  #   #minecraft:trim_materials=gems\n" +
			"  #   #minecraft:arrows=combat\n" +
			"  special_item_rules = [\n" +
			"    # \"minecraft:enchanted_book=enchanted_books\",\n" +
			"    # \"minecraft:potion=potions\",\n" +
			"    # \"minecraft:splash_potion=potions\",\n" +
			"    # \"minecraft:lingering_potion=potions\",\n" +
			"    # \"#minecraft:trim_materials=gems\",\n" +
			"    # \"#minecraft:arrows=combat\",\n" +
			"  ]\n" +
			"\n" +
			"  # Creative tab based classification order (first match wins).\n" +
			"  # Uses category ids like: tools, food, combat, colored, redstone, materials, building, natural, functional\n" +
			"  # Note: categories without a creative tab (e.g. gems/potions/enchanted_books) are treated as original categories\n" +
			"  # and should be handled via special_item_rules instead.\n" +
			"  creative_tab_priority = [\n" +
			"    \"tools\",\n" +
			"    \"food\",\n" +
			"    \"combat\",\n" +
			"    \"colored\",\n" +
			"    \"redstone\",\n" +
			"    \"materials\",\n" +
			"    \"building\",\n" +
			"    \"natural\",\n" +
			"    \"functional\",\n" +
			"  ]\n" +
			"\n" +
			"  # Whether auto sorting should include the hotbar (slots 0-8).\n" +
			"  # Default: false (hotbar is excluded).\n" +
			"  include_hotbar = false\n" +
			"\n" +
			"  # Custom category display names.\n" +
			"  # Format: <category_id>=<display_name>\n" +
			"  # This is required if you add new category ids via special_item_rules (e.g. arrows=Arrows).\n" +
			"  category_names = []\n" +
			"\n" +
			"[category_chest]\n" +
			"  # Category chest icon overrides.\n" +
			"  # Format: <category_id>=<item_id>\n" +
			"  # Examples:\n" +
			"  #   potions=minecraft:potion\n" +
			"  #   combat=minecraft:diamond_sword\n" +
			"  icon_overrides = [\n" +
			"    # \"gems=minecraft:diamond\",\n" +
			"    # \"materials=minecraft:leather\",\n" +
			"    # \"potions=minecraft:potion\",\n" +
			"    # \"enchanted_books=minecraft:enchanted_book\",\n" +
			"  ]\n";
}
