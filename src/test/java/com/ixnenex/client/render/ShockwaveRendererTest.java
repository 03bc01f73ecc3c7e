/*
 * Renders a ShockwaveEntity through its registered renderer and checks what it submits. First come
 * the textured planes: 16 core vertices, then 16 glow vertices, each front and back and
 * double-sided. A second submission follows for the rim walls. Their sizes follow the wave's
 * radius and their alpha follows its progress through its lifetime. Fire Aspect or Flame on the
 * owner's held weapon switches to the flame texture and tints the glow and rim. Each wave gets a
 * new server level, player and client owner, and each frame gets a new renderer.
 */
package com.ixnenex.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.entity.ShockwaveEntity;
import com.ixnenex.init.ModEnchantments;
import com.ixnenex.init.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShockwaveRendererTest {
    /**
     * The planes use this texture when the weapon has no fire enchantment.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("ixnenex", "textures/effect/shockwave.png");
    private static final Identifier FLAME_TEXTURE = Identifier.fromNamespaceAndPath("ixnenex", "textures/effect/shockwave_flame.png");

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.CLIENT);
    }

    @Test
    void liveShockwaveSubmitsLayeredGeometryFromItsRadiusAndNothingOnceFaded() {
        ShockwaveEntity wave = wave(shockwaveSword());
        List<SubmitNodeCollector.Submission> submitted = render(wave);
        // The core and glow planes, front and back, each double-sided; then the side walls (the rim)
        // along the opaque outline of the texture.
        assertEquals(2, submitted.size());
        SubmitNodeCollector.Submission planes = submitted.get(0);
        assertEquals(TEXTURE, planes.renderType().texture());
        // 32 vertices are the 16 core vertices followed by the 16 glow vertices.
        assertEquals(32, planes.vertices().size());
        // At progress 0: alpha 1, core alpha 0.98 × 0.85; radius 2.2 gives a 3.75 × 2.78 quad, so
        // corners about 2.34 from its centre (wobble moves them a few hundredths).
        assertEquals(0.98f * 0.85f, planes.vertices().get(0).alpha, 1.0E-5);
        // The quad's corner lies half its diagonal from the centre: sqrt(1.875² + 1.39²) ≈ 2.33,
        // and the 0.1 tolerance allows for the wobble.
        float corner = (float) planes.vertices().stream().mapToDouble(v -> v.position.length()).max().orElseThrow();
        assertEquals(2.34f, corner, 0.1f);
        assertFalse(submitted.get(1).vertices().isEmpty());

        // With tickCount at the lifetime the wave has fully faded, and the renderer submits
        // nothing, not even empty submissions.
        wave.tickCount = wave.getLifeTicks();
        assertTrue(render(wave).isEmpty());
    }

    @Test
    void fireAspectOrFlameTintsTheShockwave() {
        // Each fire enchantment is added on its own to a Shockwave sword, so either one alone must
        // trigger the tint.
        for (var fire : List.of(Enchantments.FIRE_ASPECT, Enchantments.FLAME)) {
            List<SubmitNodeCollector.Submission> submitted = render(wave(TestGame.enchant(shockwaveSword(), fire, 1)));
            SubmitNodeCollector.Submission planes = submitted.get(0);
            assertEquals(FLAME_TEXTURE, planes.renderType().texture());
            // The glow planes (after the 16 core vertices) turn white, and the rim orange.
            assertEquals(1.0f, planes.vertices().get(16).red);
            var rim = submitted.get(1).vertices().getFirst();
            assertEquals(List.of(1.0f, 0.55f, 0.15f), List.of(rim.red, rim.green, rim.blue));
        }
        // Untinted glow is cyan: red 0.30 × 1.15.
        assertEquals(0.345f, render(wave(shockwaveSword())).get(0).vertices().get(16).red, 1.0E-5);
    }

    private static ItemStack shockwaveSword() {
        return TestGame.enchant(new ItemStack(Items.IRON_SWORD), ModEnchantments.SHOCKWAVE, 1);
    }

    /** A wave cast by a client player holding the weapon, in the client's level. */
    private static ShockwaveEntity wave(ItemStack weapon) {
        // The owner is the client copy, so the wave is created in the client's level, where
        // rendering happens.
        LocalPlayer owner = TestGame.client(TestGame.player(new ServerLevel()));
        // The renderer picks its tint from this held weapon, as the fire test shows.
        owner.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        ShockwaveEntity wave = new ShockwaveEntity(ModEntities.SHOCKWAVE.get(), owner.level());
        wave.setOwner(owner, 0.0f, 0.0f);
        return wave;
    }

    /** One frame, as the game draws it. */
    private static List<SubmitNodeCollector.Submission> render(ShockwaveEntity wave) {
        // A new renderer is built for each frame, so nothing from an earlier render carries over.
        var renderer = (ShockwaveRenderer) EntityRenderers.create(ModEntities.SHOCKWAVE.get());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(renderer.createRenderState(wave, 0.0f), new PoseStack(), collector, new CameraRenderState());
        return collector.submissions;
    }
}
