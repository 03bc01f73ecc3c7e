/*
 * Registers the mod's items in the ixnenex namespace, including a BlockItem for the category
 * chest. Most items build their own ResourceKey with setId from the same path as their
 * registration name, so renaming one requires changing both strings. register must receive the mod
 * event bus before any item holder resolves.
 */
package com.ixnenex.init;

import com.ixnenex.item.AmuletItem;
import com.ixnenex.item.AutoDistributionItem;
import com.ixnenex.item.AutoFishingRodItem;
import com.ixnenex.item.EggifierItem;
import com.ixnenex.item.MetalDetectorItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    // Register items

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ixnenex");

    /**
     * The amulet keeps the default stack size, since only its id is set.
     */
    public static final DeferredItem<Item> AMULET = ITEMS.register(
            "amulet",
            identifier -> new AmuletItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "amulet")))));

    /**
     * The magic key is a plain Item with default properties and no custom class.
     */
    public static final DeferredItem<Item> MAGIC_KEY = ITEMS.registerSimpleItem(
            "magic_key",
            new Item.Properties());

    public static final DeferredItem<Item> AUTO_DISTRIBUTION = ITEMS.register(
            "auto_distribution",
            identifier -> new AutoDistributionItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "auto_distribution")))));

    /**
     * stacksTo(1) means each metal detector fills a whole inventory slot.
     */
    public static final DeferredItem<Item> METAL_DETECTOR = ITEMS.register(
            "metal_detector",
            identifier -> new MetalDetectorItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "metal_detector")))
            .stacksTo(1)));

    public static final DeferredItem<Item> EGGIFIER = ITEMS.register(
        "eggifier",
        identifier -> new EggifierItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "eggifier")))
            .stacksTo(1)));

    /**
     * Setting durability gives the rod 64 uses before it breaks, and an item with durability
     * cannot stack.
     */
    public static final DeferredItem<Item> AUTO_FISHING_ROD = ITEMS.register(
            "auto_fishing_rod",
            identifier -> new AutoFishingRodItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "auto_fishing_rod")))
                    .stacksTo(1)
                    .durability(64)));

    /**
     * The block is fetched inside the supplier, so this relies on ModBlocks.CATEGORY_CHEST being
     * registered before items. Placing this item puts that block in the world.
     */
    public static final DeferredItem<Item> CATEGORY_CHEST = ITEMS.register(
            "category_chest",
            identifier -> new BlockItem(ModBlocks.CATEGORY_CHEST.get(),
                    new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ixnenex", "category_chest")))));

    public static void register(IEventBus modEventBus) {
        ModItems.ITEMS.register(modEventBus);
    }
}
