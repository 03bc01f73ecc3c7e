/*
 * Holds the mod's common config: a NeoForge ModConfigSpec built in the static block from the
 * Common constructor, plus static accessors that other code calls. Boolean and int values are read
 * straight from the spec on every call. List values are parsed from raw strings into typed
 * records: item rules, category order, icon and name maps, fishing drops and bonus chest extras.
 * Each parse is cached against the raw list's hashCode, so repeated calls reuse the result until
 * the list changes. Malformed entries are dropped quietly rather than raising errors.
 */
package com.ixnenex.config;

import com.ixnenex.procedures.AutoDistributionProcedure.CategoryId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class IxneNexConfig {
    public static final ModConfigSpec SPEC;

    public static final Common COMMON;

    static {
        // configure runs the Common constructor against a fresh builder and returns both the
        // populated Common and the finished spec. COMMON and SPEC are taken from the same pair, so
        // the ConfigValue handles in COMMON belong to SPEC.
        Pair<Common, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    private IxneNexConfig() {
    }

    // Parsed-value caches, keyed by the hash of the raw config list

    private static volatile int cachedSpecialRulesHash;
    /**
     * Each hash/value pair is written only after a full parse, and every parsed value is wrapped
     * unmodifiable before it is stored. Other threads read the volatile fields without locking.
     */
    private static volatile List<SpecialRule> cachedSpecialRules = List.of();

    private static volatile int cachedCreativeOrderHash;
    private static volatile List<CategoryId> cachedCreativeOrder = List.of();

    private static volatile int cachedIconOverridesHash;
    private static volatile Map<String, Item> cachedIconOverrides = Map.of();

    private static volatile int cachedFishPlusDropsHash;
    private static volatile List<FishPlusExtraDrop> cachedFishPlusDrops = List.of();

    private static volatile int cachedBonusChestExtrasHash;
    private static volatile List<BonusChestExtra> cachedBonusChestExtras = List.of();

    private static volatile int cachedCategoryNamesHash;
    private static volatile Map<String, String> cachedCategoryIdToName = Map.of();
    /**
     * Both maps are filled by the same pass: the first serves id-to-name lookups and the second
     * turns a display name back into an id.
     */
    private static volatile Map<String, String> cachedCategoryNameToId = Map.of();

    /**
     * Returns the parsed special_item_rules in config order. Entries that SpecialRule.parse
     * rejects are skipped, so one bad line just vanishes instead of failing the whole list. A raw
     * list with an unchanged hashCode returns the cached list without re-parsing.
     */
    public static List<SpecialRule> specialRules() {
        List<? extends String> raw = COMMON.specialItemRules.get();
        int hash = raw.hashCode();
        if (hash == cachedSpecialRulesHash) {
            return cachedSpecialRules;
        }

        List<SpecialRule> parsed = new ArrayList<>();
        for (String entry : raw) {
            SpecialRule rule = SpecialRule.parse(entry);
            if (rule != null) {
                parsed.add(rule);
            }
        }

        cachedSpecialRulesHash = hash;
        cachedSpecialRules = Collections.unmodifiableList(parsed);
        return cachedSpecialRules;
    }

    /**
     * Normalises creative_tab_priority into CategoryIds. Each id is trimmed and lower-cased, nulls
     * and blanks are skipped, and a repeat keeps only its first position. Example: [" Tools",
     * "food", "TOOLS"] becomes [tools, food], so the order of first appearance decides priority.
     */
    public static List<CategoryId> creativeTabPriority() {
        List<? extends String> raw = COMMON.creativeTabPriority.get();
        int hash = raw.hashCode();
        if (hash == cachedCreativeOrderHash) {
            return cachedCreativeOrder;
        }

        List<CategoryId> parsed = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (String id : raw) {
            if (id == null) {
                continue;
            }
            String norm = id.trim().toLowerCase(Locale.ROOT);
            if (norm.isEmpty()) {
                continue;
            }
            if (!seen.add(norm)) {
                continue;
            }
            parsed.add(new CategoryId(norm));
        }

        cachedCreativeOrderHash = hash;
        cachedCreativeOrder = Collections.unmodifiableList(parsed);
        return cachedCreativeOrder;
    }

    /**
     * The boolean and int getters read the live spec value on each call and keep no cache.
     */
    public static boolean includeHotbarInSorting() {
        return COMMON.includeHotbarInSorting.get();
    }

    public static int maxStackSize() {
        return COMMON.maxStackSize.get();
    }

    public static boolean autoToolExchangeEnabled() {
        return COMMON.autoToolExchangeEnabled.get();
    }

    public static boolean autoTreeCuttingEnabled() {
        return COMMON.autoTreeCuttingEnabled.get();
    }

    public static boolean boneMealPlusEnabled() {
        return COMMON.boneMealPlusEnabled.get();
    }

    public static boolean blockExpEnabled() {
        return COMMON.blockExpEnabled.get();
    }

    public static boolean villagerTradeRefreshEnabled() {
        return COMMON.villagerTradeRefreshEnabled.get();
    }

    /**
     * Bonus chest (loot table: minecraft:chests/spawn_bonus_chest) に追加する固定アイテム。
     * 形式: "&lt;id&gt;,&lt;min&gt;-&lt;max&gt;" (例: ixnenex:amulet,2 / ixnenex:village_map,1)
     */
    public static List<BonusChestExtra> bonusChestExtras() {
        List<? extends String> raw = COMMON.bonusChestExtraItems.get();
        int hash = raw.hashCode();
        if (hash == cachedBonusChestExtrasHash) {
            return cachedBonusChestExtras;
        }

        // The config order is kept. Entries that BonusChestExtra.parse returns null for are
        // dropped: an unparsable id, an unknown item or a bad count.
        List<BonusChestExtra> parsed = new ArrayList<>();
        for (String entry : raw) {
            BonusChestExtra extra = BonusChestExtra.parse(entry);
            if (extra != null) {
                parsed.add(extra);
            }
        }

        cachedBonusChestExtrasHash = hash;
        cachedBonusChestExtras = Collections.unmodifiableList(parsed);
        return cachedBonusChestExtras;
    }

    /**
     * FishPlus 用: 釣りに追加するドロップ。
     * 形式: "&lt;item_id&gt;,&lt;chance&gt;,&lt;min&gt;-&lt;max&gt;" (例: minecraft:bone,0.10,1-10)
     */
    public static List<FishPlusExtraDrop> fishPlusExtraDrops() {
        List<? extends String> raw = COMMON.fishPlusExtraDrops.get();
        int hash = raw.hashCode();
        if (hash == cachedFishPlusDropsHash) {
            return cachedFishPlusDrops;
        }

        // Follows the same cache and drop-on-failure pattern as bonusChestExtras, and the order of
        // the config list is kept.
        List<FishPlusExtraDrop> parsed = new ArrayList<>();
        for (String entry : raw) {
            FishPlusExtraDrop drop = FishPlusExtraDrop.parse(entry);
            if (drop != null) {
                parsed.add(drop);
            }
        }

        cachedFishPlusDropsHash = hash;
        cachedFishPlusDrops = Collections.unmodifiableList(parsed);
        return cachedFishPlusDrops;
    }

    /**
     * Looks up the icon item for a category id, first rebuilding the whole override map if the raw
     * list changed. Keys were lower-cased by parseKeyValue but the argument is used as given, so a
     * mixed-case id finds nothing. A null or blank id returns null without touching the cache.
     */
    public static Item iconOverrideItem(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) {
            return null;
        }

        List<? extends String> raw = COMMON.categoryIconOverrides.get();
        int hash = raw.hashCode();
        if (hash != cachedIconOverridesHash) {
            Map<String, Item> parsed = new HashMap<>();
            for (String entry : raw) {
                KeyValue kv = parseKeyValue(entry);
                if (kv == null) {
                    continue;
                }
                String cat = kv.key;
                Item item = parseItemOrNull(kv.value);
                if (item == null) {
                    continue;
                }
                // A later entry for the same category overwrites an earlier one, so the last valid
                // line wins. A line naming an unknown item is skipped and leaves any earlier valid
                // mapping in place.
                parsed.put(cat, item);
            }
            cachedIconOverridesHash = hash;
            cachedIconOverrides = Collections.unmodifiableMap(parsed);
        }

        return cachedIconOverrides.get(categoryId);
    }

    /**
     * Returns the configured display name, falling back to the id itself. For example, with no
     * category_names entry for "arrows" the result is "arrows". A null or blank id gives an empty
     * string.
     */
    public static String categoryDisplayNameOrDefault(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) {
            return "";
        }
        ensureCategoryNamesCache();
        String name = cachedCategoryIdToName.get(categoryId);
        return (name == null || name.isBlank()) ? categoryId : name;
    }

    /**
     * Works like categoryDisplayNameOrDefault but returns null when no name is configured, so
     * callers can tell an explicit name from the fallback.
     */
    public static String categoryDisplayNameOrNull(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) {
            return null;
        }
        ensureCategoryNamesCache();
        String name = cachedCategoryIdToName.get(categoryId);
        return (name == null || name.isBlank()) ? null : name;
    }

    /**
     * Reverse lookup by exact display name. Names are trimmed but keep their case, so "Arrows" and
     * "arrows" are different keys. If two ids share a name, the later config line owns it here,
     * while both ids still resolve forward to that name.
     */
    public static String categoryIdFromDisplayName(String displayName) {
        if (displayName == null || displayName.isBlank()) {
            return null;
        }
        ensureCategoryNamesCache();
        return cachedCategoryNameToId.get(displayName);
    }

    /**
     * Rebuilds both name maps in one pass whenever the raw category_names hashCode changes. Each
     * lookup method calls this before reading either map.
     */
    private static void ensureCategoryNamesCache() {
        List<? extends String> raw = COMMON.categoryNames.get();
        int hash = raw.hashCode();
        if (hash == cachedCategoryNamesHash) {
            return;
        }

        Map<String, String> idToName = new HashMap<>();
        Map<String, String> nameToId = new HashMap<>();

        for (String entry : raw) {
            KeyValue kv = parseKeyValue(entry);
            if (kv == null) {
                continue;
            }
            String id = kv.key;
            String name = kv.value;
            if (id.isBlank() || name.isBlank()) {
                continue;
            }
            idToName.put(id, name);
            nameToId.put(name, id);
        }

        cachedCategoryNamesHash = hash;
        cachedCategoryIdToName = Collections.unmodifiableMap(idToName);
        cachedCategoryNameToId = Collections.unmodifiableMap(nameToId);
    }

    /**
     * Returns null for a null, blank, unparsable or unregistered id. Identifier.parse failures are
     * caught here, so a bad config string cannot throw out of the accessors.
     */
    private static Item parseItemOrNull(String raw) {
        if (raw == null) {
            return null;
        }
        String s = raw.trim();
        if (s.isEmpty()) {
            return null;
        }
        Identifier id;
        try {
            id = Identifier.parse(s);
        } catch (Exception ignored) {
            return null;
        }
        return BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    // =========================
    // Config
    // =========================

    public static final class Common {
        /**
         * The spec handles are grouped by the push/pop sections in the constructor, and each
         * value's path is its section plus its key, for example bonus_chest.extra_items.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> bonusChestExtraItems;

        public final ModConfigSpec.ConfigValue<List<? extends String>> fishPlusExtraDrops;

        public final ModConfigSpec.ConfigValue<List<? extends String>> specialItemRules;
        public final ModConfigSpec.ConfigValue<List<? extends String>> creativeTabPriority;
        public final ModConfigSpec.BooleanValue includeHotbarInSorting;
        public final ModConfigSpec.ConfigValue<List<? extends String>> categoryNames;
        public final ModConfigSpec.ConfigValue<List<? extends String>> categoryIconOverrides;
        public final ModConfigSpec.IntValue maxStackSize;
        public final ModConfigSpec.BooleanValue autoToolExchangeEnabled;
        public final ModConfigSpec.BooleanValue autoTreeCuttingEnabled;
        public final ModConfigSpec.BooleanValue boneMealPlusEnabled;
        public final ModConfigSpec.BooleanValue blockExpEnabled;
        public final ModConfigSpec.BooleanValue villagerTradeRefreshEnabled;

        /**
         * Defines each value inside a push/pop pair. Every push must be matched by a pop before
         * the next section starts, or later keys would nest under the previous section. The
         * handles are kept in final fields so the static accessors can read them later.
         */
        private Common(ModConfigSpec.Builder builder) {
            builder.push("stack_size");
            this.maxStackSize = builder
                    .comment(
                            "Maximum stack size applied to stackable items (items with vanilla max stack > 1).",
                            "Default: 5120",
                            "Allowed range: 1-5120"
                    )
                    .defineInRange("max_stack_size", 5120, 1, 5120);
            builder.pop();

            builder.push("world_qol");
            this.autoTreeCuttingEnabled = builder
                    .comment(
                            "Enable auto tree cutting (break connected natural logs when breaking a log with an axe).",
                            "Default: true"
                    )
                    .define("auto_tree_cutting", true);
            this.boneMealPlusEnabled = builder
                    .comment(
                            "Enable Bone Meal+ (bone meal can grow sugar cane).",
                            "Default: true"
                    )
                    .define("bone_meal_plus", true);
            this.blockExpEnabled = builder
                    .comment(
                            "Enable Block EXP + Emerald chance for natural blocks.",
                            "Default: true"
                    )
                    .define("block_exp", true);
            this.villagerTradeRefreshEnabled = builder
                    .comment(
                            "Enable the villager trade refresh button (reroll for untraded Level 1 villagers; server-validated).",
                            "Default: true"
                    )
                    .define("villager_trade_refresh", true);
            builder.pop();

            builder.push("auto_tool_exchange");
            this.autoToolExchangeEnabled = builder
                    .comment(
                            "Whether the mod automatically swaps in a spare tool when the held tool breaks.",
                            "Default: true"
                    )
                    .define("enabled", true);
            builder.pop();

            builder.push("bonus_chest");
            // The list validators here only check that elements are strings. Format checking
            // happens later in the parse methods, which drop malformed lines.
            this.bonusChestExtraItems = builder
                    .comment(
                            "Extra items injected into the bonus chest (minecraft:chests/spawn_bonus_chest).",
                            "Format: <id>,<min>-<max>",
                            "Notes:",
                            "- ixnenex:village_map is a special entry that generates a village exploration map.",
                            "Examples:",
                            "  ixnenex:amulet,2",
                            "  ixnenex:village_map,1"
                    )
                    .defineListAllowEmpty(
                            "extra_items",
                            List.of(
                                    "ixnenex:amulet,2",
                                    "ixnenex:village_map,1"
                            ),
                            o -> o instanceof String
                    );
            builder.pop();

            builder.push("fish_plus");
            this.fishPlusExtraDrops = builder
                    .comment(
                            "Extra fishing drops for FishPlus.",
                            "Format: <item_id>,<chance>,<min>-<max>",
                            "- chance: 0.0-1.0",
                            "Examples:",
                            "  minecraft:bone,0.10,1-10",
                            "  minecraft:emerald,0.05,1-5"
                    )
                    .defineListAllowEmpty(
                            "extra_drops",
                            List.of(
                                    "minecraft:bone,0.10,1-10",
                                    "minecraft:leather,0.10,1-10",
                                    "minecraft:string,0.10,1-10",
                                    "minecraft:slime_ball,0.05,1-5",
                                    "minecraft:pointed_dripstone,0.05,1-5",
                                    "minecraft:emerald,0.05,1-5",
                                    "minecraft:nether_wart,0.05,1-5",
                                    "minecraft:blaze_rod,0.03,1-3"
                            ),
                            o -> o instanceof String
                    );
            builder.pop();

            builder.push("auto_sorter");
            this.specialItemRules = builder
                    .comment(
                            "Item/Tag to category mapping applied before creative tab classification.",
                            "Format: <item_id>=<category_id> or #<item_tag>=<category_id>",
                            "Examples:",
                            "  minecraft:enchanted_book=enchanted_books",
                            "  minecraft:potion=potions",
                            "  #minecraft:trim_materials=gems",
                            "  #minecraft:arrows=combat"
                    )
                    .defineListAllowEmpty(
                            "special_item_rules",
                            List.of(),
                            o -> o instanceof String
                    );

            // Defined with defineList rather than defineListAllowEmpty, so unlike the other lists
            // here it is not declared as accepting an empty list. creativeTabPriority() parses
            // whatever the spec returns.
            this.creativeTabPriority = builder
                    .comment(
                            "Creative tab based classification order (first match wins).",
                            "Uses category ids like: tools, food, combat, colored, redstone, materials, building, natural, functional",
                            "Note: categories without a creative tab (e.g. gems/potions/enchanted_books) are treated as original categories",
                            "and should be handled via special_item_rules instead."
                    )
                    .defineList(
                            "creative_tab_priority",
                            List.of(
                                    "tools",
                                    "food",
                                    "combat",
                                    "colored",
                                    "redstone",
                                    "materials",
                                    "building",
                                    "natural",
                                    "functional"
                            ),
                            o -> o instanceof String
                    );

            this.includeHotbarInSorting = builder
                    .comment(
                            "Whether auto sorting should include the hotbar (slots 0-8).",
                            "Default: false (hotbar is excluded)."
                    )
                    .define("include_hotbar", false);

            this.categoryNames = builder
                    .comment(
                            "Custom category display names.",
                            "Format: <category_id>=<display_name>",
                            "This is required if you add new category ids via special_item_rules (e.g. arrows=Arrows)."
                    )
                    .defineListAllowEmpty(
                            "category_names",
                            List.of(),
                            o -> o instanceof String
                    );
            builder.pop();

            builder.push("category_chest");
            this.categoryIconOverrides = builder
                    .comment(
                            "Category chest icon overrides.",
                            "Format: <category_id>=<item_id>",
                            "Examples:",
                            "  potions=minecraft:potion",
                            "  combat=minecraft:diamond_sword"
                    )
                    .defineListAllowEmpty(
                            "icon_overrides",
                            List.of(),
                            o -> o instanceof String
                    );

            builder.pop();
        }
    }

    /**
     * One parsed fishing drop line. chance is kept as written provided it is above zero, and the
     * count range is normalised so that 1 <= minCount <= maxCount.
     */
    public record FishPlusExtraDrop(Item item, double chance, int minCount, int maxCount) {
        /**
         * Needs at least <item>,<chance>. A third field is the count range, and any further fields
         * are ignored. split with limit -1 keeps empty trailing fields, so "minecraft:bone,0.1,"
         * has three parts with an empty range and gives 1..1.
         */
        public static FishPlusExtraDrop parse(String entry) {
            if (entry == null) {
                return null;
            }
            String s = entry.trim();
            if (s.isEmpty()) {
                return null;
            }

            String[] parts = s.split(",", -1);
            if (parts.length < 2) {
                return null;
            }

            Item item = parseItemOrNull(parts[0]);
            if (item == null) {
                return null;
            }

            // The chance must parse as a double; unparsable text rejects the whole entry, as do
            // "0" and negatives through the check below.
            double chance;
            try {
                chance = Double.parseDouble(parts[1].trim());
            } catch (Exception ignored) {
                return null;
            }
            // Also rejects NaN
            if (!(chance > 0.0)) {
                return null;
            }

            int min = 1;
            int max = 1;

            // Range forms: "1-10" gives 1..10, "3" gives 3..3, and an empty or missing field gives
            // 1..1. A leading minus such as "-3" splits at index 0, the empty left side fails
            // parseInt, and the whole entry is rejected.
            if (parts.length >= 3) {
                String range = parts[2].trim();
                if (!range.isEmpty()) {
                    int dash = range.indexOf('-');
                    try {
                        if (dash >= 0) {
                            min = Integer.parseInt(range.substring(0, dash).trim());
                            max = Integer.parseInt(range.substring(dash + 1).trim());
                        } else {
                            min = Integer.parseInt(range);
                            max = min;
                        }
                    } catch (Exception ignored) {
                        return null;
                    }
                }
            }

            // Normalisation after parsing: "0-0" becomes 1..1 and a reversed "5-2" becomes 5..5,
            // so callers can rely on 1 <= min <= max.
            if (min <= 0) {
                min = 1;
            }
            if (max < min) {
                max = min;
            }

            return new FishPlusExtraDrop(item, chance, min, max);
        }
    }

    /**
     * One bonus chest line. Kind VILLAGE_MAP marks the special entry, which carries Items.MAP as
     * its item together with the parsed count range.
     */
    public record BonusChestExtra(BonusChestExtra.Kind kind, Item item, int minCount, int maxCount) {
        public static final Identifier VILLAGE_MAP_ID = Identifier.fromNamespaceAndPath("ixnenex", "village_map");

        public enum Kind {
            ITEM,
            VILLAGE_MAP
        }

        /**
         * The count is optional: "ixnenex:amulet,2" gives 2..2 and a bare id gives 1..1. Range
         * handling matches FishPlusExtraDrop.
         */
        public static BonusChestExtra parse(String entry) {
            if (entry == null) {
                return null;
            }
            String s = entry.trim();
            if (s.isEmpty()) {
                return null;
            }

            String[] parts = s.split(",", -1);
            if (parts.length < 1) {
                return null;
            }

            Identifier id;
            try {
                id = Identifier.parse(parts[0].trim());
            } catch (Exception ignored) {
                return null;
            }

            // The count field is read from the second part. An entry such as "ixnenex:amulet,2-"
            // fails on the empty right side and is dropped.
            int min = 1;
            int max = 1;
            if (parts.length >= 2) {
                String range = parts[1].trim();
                if (!range.isEmpty()) {
                    int dash = range.indexOf('-');
                    try {
                        if (dash >= 0) {
                            min = Integer.parseInt(range.substring(0, dash).trim());
                            max = Integer.parseInt(range.substring(dash + 1).trim());
                        } else {
                            min = Integer.parseInt(range);
                            max = min;
                        }
                    } catch (Exception ignored) {
                        return null;
                    }
                }
            }

            if (min <= 0) {
                min = 1;
            }
            if (max < min) {
                max = min;
            }

            // The village map id is checked before the registry lookup, so it is accepted whether
            // or not an item is registered under it. Any other id must resolve to a registered
            // item or the entry is dropped.
            if (id.equals(VILLAGE_MAP_ID)) {
                return new BonusChestExtra(Kind.VILLAGE_MAP, Items.MAP, min, max);
            }

            Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                return null;
            }

            return new BonusChestExtra(Kind.ITEM, item, min, max);
        }
    }

    /**
     * Key/value pair split from a <key>=<value> line, shared by special rules, category names and
     * icon overrides.
     */
    private record KeyValue(String key, String value) {
    }

    /**
     * Splits at the first '=' only, so the value may itself contain '='. eq <= 0 rejects a missing
     * '=' or an empty key, and eq at the last index rejects an empty value. The key is lower-cased
     * and the value only trimmed: " Potions = minecraft:potion " gives (potions,
     * minecraft:potion).
     */
    private static KeyValue parseKeyValue(String entry) {
        if (entry == null) {
            return null;
        }
        String s = entry.trim();
        if (s.isEmpty()) {
            return null;
        }

        int eq = s.indexOf('=');
        if (eq <= 0 || eq >= s.length() - 1) {
            return null;
        }
        String key = s.substring(0, eq).trim().toLowerCase(Locale.ROOT);
        String value = s.substring(eq + 1).trim();
        if (key.isEmpty() || value.isEmpty()) {
            return null;
        }
        return new KeyValue(key, value);
    }

    /**
     * An item-or-tag to category rule. It is built only through parse, so every instance has a
     * parsed id and a lower-cased category.
     */
    public static final class SpecialRule {
        private final MatchType matchType;
        private final Identifier id;
        private final CategoryId categoryId;

        private SpecialRule(MatchType matchType, Identifier id, CategoryId categoryId) {
            this.matchType = matchType;
            this.id = id;
            this.categoryId = categoryId;
        }

        public CategoryId getCategoryId() {
            return categoryId;
        }

        /**
         * ITEM rules compare the item's registry key with the id. TAG rules build a TagKey from
         * the id on each call and test membership through the item's built-in registry holder.
         */
        public boolean matches(Item item) {
            if (item == null) {
                return false;
            }
            if (matchType == MatchType.ITEM) {
                return BuiltInRegistries.ITEM.getKey(item).equals(id);
            }
            TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
            return item.builtInRegistryHolder().is(tag);
        }

        /**
         * A leading '#' selects TAG and is stripped before the id is parsed. Both sides arrive
         * lower-cased, so "#Minecraft:Arrows=Combat" becomes a TAG rule on minecraft:arrows with
         * category combat. A null from parseKeyValue or an Identifier.parse failure yields null.
         */
        public static SpecialRule parse(String entry) {
            KeyValue kv = parseKeyValue(entry);
            if (kv == null) {
                return null;
            }
            String match = kv.key;
            String category = kv.value.trim().toLowerCase(Locale.ROOT);
            if (category.isEmpty()) {
                return null;
            }

            MatchType type;
            String idRaw;
            if (match.startsWith("#")) {
                type = MatchType.TAG;
                idRaw = match.substring(1);
            } else {
                type = MatchType.ITEM;
                idRaw = match;
            }

            Identifier id;
            try {
                id = Identifier.parse(idRaw);
            } catch (Exception ignored) {
                return null;
            }

            return new SpecialRule(type, id, new CategoryId(category));
        }

        private enum MatchType {
            ITEM,
            TAG
        }
    }
}
