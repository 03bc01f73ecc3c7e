// Stand-in for Minecraft's Items: the vanilla items IxneNex, its config defaults and its tests name, as plain data.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds only a handful of vanilla items, each built from bare properties, so food, rarity and
 * other traits that Minecraft gives items are not set here.
 */
public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = registerBlock(Blocks.BIRCH_LOG);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL);
    public static final Item SUGAR_CANE = registerBlock(Blocks.SUGAR_CANE);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = registerBlock(Blocks.TRAPPED_CHEST);
    public static final Item DISPENSER = registerBlock(Blocks.DISPENSER);
    public static final Item OAK_DOOR = registerBlock(Blocks.OAK_DOOR);
    public static final Item IRON_DOOR = registerBlock(Blocks.IRON_DOOR);
    public static final Item LANTERN = registerBlock(Blocks.LANTERN);
    public static final Item SOUL_LANTERN = registerBlock(Blocks.SOUL_LANTERN);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item STICK = register("stick");
    public static final Item BONE = register("bone");
    public static final Item BONE_MEAL = register("bone_meal");
    public static final Item LEATHER = register("leather");
    /**
     * String, pointed dripstone, nether wart and redstone are plain items here that place nothing,
     * while in Minecraft each places its block.
     */
    public static final Item STRING = register("string");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item POINTED_DRIPSTONE = register("pointed_dripstone");
    public static final Item NETHER_WART = register("nether_wart");
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item EMERALD = register("emerald");
    public static final Item DIAMOND = register("diamond");
    public static final Item COAL = register("coal");
    public static final Item REDSTONE = register("redstone");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item QUARTZ = register("quartz");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item APPLE = register("apple");
    public static final Item COD = register("cod");
    public static final Item MAP = register("map");
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    /**
     * A plain Item, unlike Minecraft's BowItem, so it cannot shoot.
     */
    public static final Item BOW = register("bow", Item::new, new Item.Properties().durability(384));
    public static final Item WOODEN_SWORD = tool("wooden_sword", 59);
    public static final Item IRON_SWORD = tool("iron_sword", 250);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item WOODEN_AXE = tool("wooden_axe", 59);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item DIAMOND_AXE = tool("diamond_axe", 1561);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", 250);

    private Items() {
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item tool(String name, int durability) {
        // Swords, axes and the pickaxe all share one Tool with no mining rules and no attack
        // attributes, while Minecraft gives each tool its own.
        return register(name, Item::new, new Item.Properties().durability(durability).component(DataComponents.TOOL, new Tool(1.0F)));
    }

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), properties -> new BlockItem(block, properties), new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key.identifier(), factory.apply(properties.setId(key)));
    }
}
