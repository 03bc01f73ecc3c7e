/*
 * Client-side setup that puts the mod's items into the vanilla Tools and Utilities creative tab
 * and binds renderers for two entity types and the category chest block entity. The creative-tab
 * handler is auto-subscribed, while registerRenderers is reached only through
 * ClientModBusRegistrar.
 */
package com.ixnenex.client;

import com.ixnenex.client.render.CategoryChestRenderer;
import com.ixnenex.client.render.MetalRadarRenderer;
import com.ixnenex.client.render.ShockwaveRenderer;
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModEntities;
import com.ixnenex.init.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void buildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        // Every other tab is ignored; the items are appended in the order they are accepted here.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.AMULET);
            event.accept(ModItems.MAGIC_KEY);
            event.accept(ModItems.AUTO_DISTRIBUTION);
            event.accept(ModItems.METAL_DETECTOR);
            event.accept(ModItems.EGGIFIER);
            event.accept(ModItems.AUTO_FISHING_ROD);
            event.accept(ModItems.CATEGORY_CHEST);
        }
    }

    /**
     * Renderer constructors are passed as factories that the game calls later; the holders' get()
     * resolves the registered entity and block entity types.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.SHOCKWAVE.get(), ShockwaveRenderer::new);
        event.registerEntityRenderer(ModEntities.METAL_RADAR.get(), MetalRadarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CATEGORY_CHEST.get(), CategoryChestRenderer::new);
    }
}
