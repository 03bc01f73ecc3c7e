/*
 * Checks a client start where a config file was written beforehand: the mod's own renderer classes
 * come back for its two entities and its chest block entity, seven ixnenex items appear in the
 * Tools and Utilities tab, and the existing config text is left unchanged.
 */
package com.ixnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ixnenex.TestGame;
import com.ixnenex.client.render.CategoryChestRenderer;
import com.ixnenex.client.render.MetalRadarRenderer;
import com.ixnenex.client.render.ShockwaveRenderer;
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModEntities;

import java.nio.file.Files;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    /**
     * A one-key config with max_stack_size 200, not the 5120 that ModStartTest finds written by
     * default.
     */
    private static final String OWN_CONFIG = "[stack_size]\n  max_stack_size = 200\n";

    @BeforeAll
    static void start() throws Exception {
        // The config text is handed over here so it is on disk before the mod loads.
        TestGame.start(Dist.CLIENT, OWN_CONFIG);
    }

    @Test
    void clientStartRegistersRenderersAndFillsTheToolsTabAndKeepsTheConfig() throws Exception {
        assertInstanceOf(ShockwaveRenderer.class, EntityRenderers.create(ModEntities.SHOCKWAVE.get()));
        assertInstanceOf(MetalRadarRenderer.class, EntityRenderers.create(ModEntities.METAL_RADAR.get()));
        assertInstanceOf(CategoryChestRenderer.class, BlockEntityRenderers.create(ModBlockEntities.CATEGORY_CHEST.get()));

        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValueOrThrow(CreativeModeTabs.TOOLS_AND_UTILITIES);
        // Seven is the number of ixnenex item ids that ModStartTest expects in the item registry.
        assertEquals(7, tab.getDisplayItems().stream().filter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("ixnenex")).count());

        // A config file that was already there is left as it was.
        assertEquals(OWN_CONFIG, Files.readString(TestGame.configFile()));
    }
}
