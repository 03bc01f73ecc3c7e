// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs with a few items of their kind each.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks", Items.COBBLESTONE, Items.STONE, Items.OAK_LOG, Items.BIRCH_LOG, Items.OAK_PLANKS, Items.OAK_DOOR, Items.IRON_DOOR);
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = register("colored_blocks", Items.WHITE_WOOL);
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = register("natural_blocks", Items.DIRT, Items.SUGAR_CANE, Items.IRON_ORE, Items.DIAMOND_ORE);
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = register("functional_blocks", Items.CHEST, Items.CRAFTING_TABLE, Items.LANTERN, Items.SOUL_LANTERN);
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = register("redstone_blocks", Items.DISPENSER, Items.TRAPPED_CHEST, Items.IRON_DOOR);
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities", Items.IRON_PICKAXE, Items.WOODEN_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.FISHING_ROD, Items.MAP);
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", Items.IRON_SWORD, Items.WOODEN_SWORD, Items.DIAMOND_SWORD, Items.BOW);
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = register("food_and_drinks", Items.APPLE, Items.COD);
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients", Items.IRON_INGOT, Items.COAL, Items.DIAMOND, Items.EMERALD,
            Items.LAPIS_LAZULI, Items.QUARTZ, Items.REDSTONE, Items.COPPER_INGOT, Items.GOLD_INGOT, Items.NETHERITE_INGOT, Items.STICK, Items.BONE,
            Items.BONE_MEAL, Items.LEATHER, Items.STRING, Items.SLIME_BALL, Items.POINTED_DRIPSTONE, Items.NETHER_WART, Items.ENDER_PEARL, Items.BLAZE_ROD);
    private static boolean built;

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name, ItemLike... items) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key.identifier(), new CreativeModeTab(List.of(items)));
        return key;
    }

    /**
     * Builds every tab's items once: its vanilla items, then what the mods add through
     * BuildCreativeModeTabContentsEvent. Returns whether it built them now.
     */
    public static synchronized boolean tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, HolderLookup.Provider registries) {
        // The arguments are ignored and the tabs are built only once, while the game rebuilds them
        // whenever the feature flags, operator permission or registries differ from the last
        // build.
        if (built) {
            return false;
        }
        for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(Registries.CREATIVE_MODE_TAB, id));
            ModLoader.postModBusEvent(event);
            List<ItemStack> items = new ArrayList<>();
            tab.vanillaItems().forEach(item -> items.add(new ItemStack(item)));
            items.addAll(event.getParentEntries());
            tab.setDisplayItems(items);
        }
        built = true;
        return true;
    }
}
