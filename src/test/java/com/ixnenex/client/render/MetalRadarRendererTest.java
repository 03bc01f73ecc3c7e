/*
 * Renders a MetalRadarEntity through its registered renderer into a SubmitNodeCollector and
 * inspects the single submission. That submission is a two-sided quad turned toward the camera and
 * drawn with a generated ring texture. It is tinted from the texture of the target block, or with
 * the radar's own colour when the block has none. The alpha of the radar's colour is kept in both
 * cases. frame() builds a new renderer and render state on each call, so a changed target shows up
 * in the next frame.
 */
package com.ixnenex.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnenex.TestGame;
import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.init.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MetalRadarRendererTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.CLIENT);
    }

    private static SubmitNodeCollector.Submission frame(MetalRadarEntity radar) {
        // EntityRenderers.create returns the renderer registered for the type; the cast fails if
        // that renderer is not a MetalRadarRenderer.
        MetalRadarRenderer renderer = (MetalRadarRenderer) EntityRenderers.create(ModEntities.METAL_RADAR.get());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(renderer.createRenderState(radar, 0.0F), new PoseStack(), collector, new CameraRenderState());
        // Exactly one submission is expected, so getFirst returns the whole radar draw.
        assertEquals(1, collector.submissions.size());
        return collector.submissions.getFirst();
    }

    private static void assertColour(int argb, VertexConsumer.Vertex vertex) {
        // The alpha uses >>> 24 so a high top byte does not sign-extend; for example, 0x8C in the
        // top byte gives 140 / 255.
        float[] expected = {(argb >>> 24) / 255F, (argb >> 16 & 0xFF) / 255F, (argb >> 8 & 0xFF) / 255F, (argb & 0xFF) / 255F};
        float[] actual = {vertex.alpha, vertex.red, vertex.green, vertex.blue};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], actual[i], 1e-6);
        }
    }

    @Test
    void metalRadarOnScreenIsACameraFacingRingTintedFromTheTexture() {
        ClientLevel level = new ClientLevel();
        BlockPos ore = new BlockPos(0, 0, 5);
        level.setBlock(ore, Blocks.IRON_ORE.defaultBlockState(), 3);
        MetalRadarEntity radar = new MetalRadarEntity(ModEntities.METAL_RADAR.get(), level);
        radar.setTarget(ore);
        radar.setColorArgb(0x8CFF3F3F);
        // With the camera at x 10 on the +x axis, a quad turned about Y to face it lies flat in
        // the plane x = 0.
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(10, 0, 0));

        SubmitNodeCollector.Submission ring = frame(radar);
        // Both faces of a quad turned about Y toward the camera on +x: every corner lies in the plane x = 0.
        assertEquals(8, ring.vertices().size());
        for (VertexConsumer.Vertex vertex : ring.vertices()) {
            assertEquals(0.0F, vertex.position.x, 1e-6);
            assertEquals(0.175F, Math.abs(vertex.position.z), 1e-6);
            // The test iron_ore.png: one (200, 100, 100) pixel, one grey, one clear; only the coloured one counts.
            assertColour(0x8CC86464, vertex);
        }
        // The ring texture: clear in the middle, opaque at radius 22.
        var texture = (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(ring.renderType().texture());
        assertEquals(0, texture.getPixels().getPixel(31, 31) >>> 24);
        // Pixel (53, 31) sits 22 pixels right of (31, 31), so it tests the opaque edge at radius
        // 22.
        assertEquals(255, texture.getPixels().getPixel(53, 31) >>> 24);

        // No texture for gold ore: the radar's own colour.
        BlockPos gold = new BlockPos(0, 0, -5);
        level.setBlock(gold, Blocks.GOLD_ORE.defaultBlockState(), 3);
        radar.setTarget(gold);
        // Only the first vertex is checked, since every vertex shares one colour.
        assertColour(0x8CFF3F3F, frame(radar).vertices().getFirst());
    }
}
