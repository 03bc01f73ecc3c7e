/*
 * Renders the metal radar entity as a small, pulsing, camera-facing ring tinted by the block it
 * targets. extractRenderState asks resolveOreColorArgb for a colour; that method finds the target
 * block's particle texture through getBlockParticleTexture, averages its pixels in
 * computeAverageColorArgb, and caches the result per texture. If any step fails, it uses the
 * entity's own colour instead. extractRenderState also stores pulse size and yaw. submit then
 * draws a two-sided quad with a 64×64 ring texture, which is generated and registered with the
 * texture manager on first use. The volatile flags plus synchronized re-checks mean each runtime
 * texture is registered at most once per class load.
 */
package com.ixnenex.client.render;

import com.ixnenex.client.render.state.MetalRadarRenderState;
import com.ixnenex.entity.MetalRadarEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MetalRadarRenderer extends EntityRenderer<MetalRadarEntity, MetalRadarRenderState> {
    // 1x1 white texture (registered at runtime)
    private static final Identifier RUNTIME_WHITE_TEXTURE_ID = Identifier.fromNamespaceAndPath("ixnenex", "runtime/white_1x1");
    /**
     * Read outside the lock as a fast path; volatile makes the write done inside the lock visible
     * to later readers.
     */
    private static volatile boolean RUNTIME_WHITE_TEXTURE_REGISTERED = false;
    private static final Identifier RUNTIME_RING_TEXTURE_ID = Identifier.fromNamespaceAndPath("ixnenex", "runtime/metal_radar_ring_64");
    private static volatile boolean RUNTIME_RING_TEXTURE_REGISTERED = false;

    // Currently fixed; radar alpha is derived from a fixed packed ARGB color.
    private static final float DEFAULT_ALPHA = 0.55f;

    // Cache: particle texture -> average color (ARGB)
    private static final Map<Identifier, Integer> AVERAGE_COLOR_CACHE = new HashMap<>();

    /**
     * A zero radius means the entity casts no shadow.
     */
    public MetalRadarRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.0f;
    }

    /**
     * Builds a single opaque white pixel on first call; later calls return the identifier without
     * touching the texture manager.
     */
    private static Identifier getOrCreateWhiteTexture() {
        if (RUNTIME_WHITE_TEXTURE_REGISTERED) return RUNTIME_WHITE_TEXTURE_ID;
        synchronized (MetalRadarRenderer.class) {
            if (RUNTIME_WHITE_TEXTURE_REGISTERED) return RUNTIME_WHITE_TEXTURE_ID;

            NativeImage img = new NativeImage(1, 1, true);
            img.setPixel(0, 0, 0xFFFFFFFF);
            DynamicTexture tex = new DynamicTexture(() -> "IxneNex White", img);
            Minecraft.getInstance().getTextureManager().register(RUNTIME_WHITE_TEXTURE_ID, tex);
            RUNTIME_WHITE_TEXTURE_REGISTERED = true;
            return RUNTIME_WHITE_TEXTURE_ID;
        }
    }

    /**
     * The ring is white in RGB with its shape carried in alpha, so vertex colour tints it. Centre
     * is 31.5, radius 22 and half-thickness 2.5. A pixel at distance d from the radius line is
     * opaque when d ≤ 1.5, ramps when 1.5 < d ≤ 3.5, and is clear beyond that; for example, d =
     * 2.5 gives t = 0.5 and alpha 127.
     */
    private static Identifier getOrCreateRingTexture() {
        if (RUNTIME_RING_TEXTURE_REGISTERED) return RUNTIME_RING_TEXTURE_ID;
        synchronized (MetalRadarRenderer.class) {
            if (RUNTIME_RING_TEXTURE_REGISTERED) return RUNTIME_RING_TEXTURE_ID;

            final int size = 64;
            final float cx = (size - 1) * 0.5f;
            final float cy = (size - 1) * 0.5f;
            final float radius = 22.0f;
            final float thickness = 5.0f;
            final float halfT = thickness * 0.5f;

            NativeImage img = new NativeImage(size, size, true);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixel centres are sampled; x = 0 gives dx = 0.5 − 31.5 = −31.
                    float dx = (x + 0.5f) - cx;
                    float dy = (y + 0.5f) - cy;
                    float dist = Mth.sqrt(dx * dx + dy * dy);
                    float d = Mth.abs(dist - radius);
                    int a;
                    // Anti-aliased band around radius
                    if (d <= halfT - 1.0f) {
                        a = 255;
                    } else if (d <= halfT + 1.0f) {
                        float t = (halfT + 1.0f - d) / 2.0f; // 0..1
                        a = Mth.clamp((int) (t * 255.0f), 0, 255);
                    } else {
                        a = 0;
                    }
                    // Alpha is clamped to 0..255 above, so the shift fills only the top byte.
                    img.setPixel(x, y, (a << 24) | 0x00FFFFFF);
                }
            }

            DynamicTexture tex = new DynamicTexture(() -> "IxneNex Metal Radar Ring", img);
            Minecraft.getInstance().getTextureManager().register(RUNTIME_RING_TEXTURE_ID, tex);
            RUNTIME_RING_TEXTURE_REGISTERED = true;
            return RUNTIME_RING_TEXTURE_ID;
        }
    }

    @Override
    protected boolean affectedByCulling(MetalRadarEntity entity) {
        // Prevent low AABB culling
        return false;
    }

    @Override
    public MetalRadarRenderState createRenderState() {
        return new MetalRadarRenderState();
    }

    @Override
    public void extractRenderState(MetalRadarEntity entity, MetalRadarRenderState state, float partialTick) {
        // The superclass fills the common entity fields before the radar-specific ones are added.
        super.extractRenderState(entity, state, partialTick);

        int argb = resolveOreColorArgb(entity);
        // The packed colour is unpacked to 0..1 floats; for example, an alpha byte of 140 becomes
        // about 0.549.
        state.a = ((argb >> 24) & 0xFF) / 255.0f;
        state.r = ((argb >> 16) & 0xFF) / 255.0f;
        state.g = ((argb >> 8) & 0xFF) / 255.0f;
        state.b = (argb & 0xFF) / 255.0f;

        // Small pulsating size
        state.time = entity.tickCount + partialTick;
        // The size swings between 0.32 and 0.38, with a period of 2π/0.35 ≈ 18 ticks.
        state.size = 0.35f + Mth.sin(state.time * 0.35f) * 0.03f;

        // Face the camera (no roll) for the quad version.
        Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        // Only the horizontal offset is used, so the quad turns about Y and never tilts toward a
        // camera above or below.
        double dx = camPos.x - entity.getX();
        double dz = camPos.z - entity.getZ();
        // Yaw about Y from the entity toward the camera. atan2(dx, dz) is 0 when the camera lies
        // along +Z.
        state.billboardYawDegrees = (float) (Math.atan2(dx, dz) * Mth.RAD_TO_DEG);
    }

    /**
     * The cache stores whatever computeAverageColorArgb returns, including the fallback of the
     * first entity seen with that texture. Any exception, for example from the block lookup,
     * returns this entity's own colour.
     */
    private static int resolveOreColorArgb(MetalRadarEntity entity) {
        int fallback = entity.getColorArgb();
        try {
            // The target block's current state is read from the entity's level at its target
            // position.
            BlockState targetState = entity.level().getBlockState(entity.getTarget());
            Identifier tex = getBlockParticleTexture(targetState);
            if (tex == null) {
                return fallback;
            }
            Integer cached = AVERAGE_COLOR_CACHE.get(tex);
            if (cached != null) {
                return cached;
            }
            int computed = computeAverageColorArgb(tex, fallback);
            AVERAGE_COLOR_CACHE.put(tex, computed);
            return computed;
        } catch (Exception ex) {
            return fallback;
        }
    }

    /**
     * particleIcon is looked up by reflection on whatever model object is returned; any failure
     * along the way gives null.
     */
    private static Identifier getBlockParticleTexture(BlockState state) {
        // Each failure (null state, a throw from the model lookup, no particleIcon method, a null
        // sprite or an empty name) gives null, which sends the caller to its fallback colour.
        if (state == null) {
            return null;
        }

        Object model;
        try {
            model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        } catch (Throwable t) {
            return null;
        }
        if (model == null) {
            return null;
        }

        TextureAtlasSprite sprite;
        try {
            // The method is found by name on the runtime class of the model, so any model type
            // exposing a public particleIcon() works.
            Method m = model.getClass().getMethod("particleIcon");
            sprite = (TextureAtlasSprite) m.invoke(model);
        } catch (Throwable t) {
            return null;
        }
        if (sprite == null || sprite.contents() == null) {
            return null;
        }

        Identifier spriteId = sprite.contents().name();
        if (spriteId == null) {
            return null;
        }
        // The sprite name is turned into a resource path; for example, namespace "minecraft" with
        // path "block/iron_ore" becomes "minecraft:textures/block/iron_ore.png".
        String path = spriteId.getPath();
        if (path == null || path.isEmpty()) {
            return null;
        }
        // Convert atlas sprite id to texture resource path
        return Identifier.fromNamespaceAndPath(spriteId.getNamespace(), "textures/" + path + ".png");
    }

    /**
     * The average is weighted toward saturated pixels: each pixel with alpha ≥ 10 gets weight
     * alpha × sat². For example, an opaque (200,100,50) has sat 0.75 and weight 0.5625, while a
     * grey (128,128,128) has weight 0. If no pixel carries weight, the plain mean of the visible
     * pixels is used. The result's alpha is always the fixed DEFAULT_ALPHA.
     */
    private static int computeAverageColorArgb(Identifier texture, int fallback) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        Optional<Resource> optRes = manager.getResource(texture);
        if (optRes.isEmpty()) {
            return fallback;
        }

        // Try-with-resources closes both the stream and the native image, including when reading
        // throws.
        try (InputStream in = optRes.get().open(); NativeImage img = NativeImage.read(in)) {
            int w = img.getWidth();
            int h = img.getHeight();
            if (w <= 0 || h <= 0) return fallback;

            double sumW = 0.0;
            double sumR = 0.0;
            double sumG = 0.0;
            double sumB = 0.0;

            long sumRAll = 0;
            long sumGAll = 0;
            long sumBAll = 0;
            long countAll = 0;

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = img.getPixel(x, y);
                    int a = (argb >> 24) & 0xFF;
                    // Nearly transparent pixels count toward neither average.
                    if (a < 10) continue;
                    int r = (argb >> 16) & 0xFF;
                    int g = (argb >> 8) & 0xFF;
                    int b = argb & 0xFF;
                    sumRAll += r;
                    sumGAll += g;
                    sumBAll += b;
                    countAll++;

                    int max = Math.max(r, Math.max(g, b));
                    int min = Math.min(r, Math.min(g, b));
                    int chroma = max - min;
                    double sat = max <= 0 ? 0.0 : ((double) chroma / max);

                    // Prefer colored pixels: weight ~ alpha * sat^2
                    double alpha = a / 255.0;
                    double wgt = alpha * sat * sat;
                    // Near-zero weights are skipped, but such pixels still count in the plain mean
                    // above.
                    if (wgt <= 1e-6) continue;

                    sumW += wgt;
                    sumR += r * wgt;
                    sumG += g * wgt;
                    sumB += b * wgt;
                }
            }

            // A texture with no visible pixel gives the fallback.
            if (countAll <= 0) return fallback;

            int rAvg;
            int gAvg;
            int bAvg;
            if (sumW > 1e-6) {
                rAvg = (int) (sumR / sumW);
                gAvg = (int) (sumG / sumW);
                bAvg = (int) (sumB / sumW);
            } else {
                // Mostly gray. Use plain average.
                rAvg = (int) (sumRAll / countAll);
                gAvg = (int) (sumGAll / countAll);
                bAvg = (int) (sumBAll / countAll);
            }

            // 0.55 × 255 = 140.25, truncated to 140.
            int ia = Mth.clamp((int) (DEFAULT_ALPHA * 255.0f), 0, 255);
            return (ia << 24) | ((rAvg & 0xFF) << 16) | ((gAvg & 0xFF) << 8) | (bAvg & 0xFF);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    @Override
    public void submit(MetalRadarRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        // An alpha of 0.01 or less means an alpha byte of 2 or less, so nothing is drawn.
        if (state.a <= 0.01f) {
            return;
        }

        pose.pushPose();
        // The stored yaw turns the quad's +Z normal toward the camera.
        pose.mulPose(Axis.YP.rotationDegrees(state.billboardYawDegrees));

        float s = state.size;
        float half = s * 0.5f;
        float z = 0.0f;

        // The ring texture is created lazily here on the first draw.
        RenderType rt = RenderTypes.entityTranslucentEmissive(getOrCreateRingTexture(), false);
        // A single packed light value is used for every vertex rather than light sampled from the
        // world.
        int light = 0x00F000F0;

        // Two quads are submitted at the same corners. The front is wound one way with a +Z
        // normal; the back uses the reverse order, a −Z normal and mirrored U, so the ring reads
        // the same from either side.
        collector.submitCustomGeometry(pose, rt, (last, vc) -> {
            // front
            vc.addVertex(last, -half, -half, z).setColor(state.r, state.g, state.b, state.a).setUv(0.0f, 1.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, 1.0f);
            vc.addVertex(last, half, -half, z).setColor(state.r, state.g, state.b, state.a).setUv(1.0f, 1.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, 1.0f);
            vc.addVertex(last, half, half, z).setColor(state.r, state.g, state.b, state.a).setUv(1.0f, 0.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, 1.0f);
            vc.addVertex(last, -half, half, z).setColor(state.r, state.g, state.b, state.a).setUv(0.0f, 0.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, 1.0f);
            // back
            vc.addVertex(last, -half, -half, z).setColor(state.r, state.g, state.b, state.a).setUv(1.0f, 1.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, -1.0f);
            vc.addVertex(last, -half, half, z).setColor(state.r, state.g, state.b, state.a).setUv(1.0f, 0.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, -1.0f);
            vc.addVertex(last, half, half, z).setColor(state.r, state.g, state.b, state.a).setUv(0.0f, 0.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, -1.0f);
            vc.addVertex(last, half, -half, z).setColor(state.r, state.g, state.b, state.a).setUv(0.0f, 1.0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0f, 0.0f, -1.0f);
        });

        pose.popPose();
        // The superclass is called after popPose, so it receives the pose without the billboard
        // rotation.
        super.submit(state, pose, collector, cameraRenderState);
    }

    /**
     * Replaces the top byte with the fixed alpha; for example, 0x00C06B3E becomes 0x8CC06B3E.
     */
    private static int withAlpha(int rgb) {
        int a = Mth.clamp((int) (DEFAULT_ALPHA * 255.0f), 0, 255);
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * The listed items get fixed RGB values whose top byte is zero. Any other item gives −1, whose
     * top byte is 0xFF, so it cannot match a listed value.
     */
    private static int stableItemRgb(Item item) {
        // Map a few common ores/materials. Fallback is -1.
        if (item == Items.COPPER_INGOT) return 0x00C06B3E;
        if (item == Items.IRON_INGOT) return 0x00D8D8D8;
        if (item == Items.GOLD_INGOT) return 0x00F5D24A;
        if (item == Items.NETHERITE_INGOT) return 0x003D3A40;
        if (item == Items.LAPIS_LAZULI) return 0x00345EC3;
        if (item == Items.COAL) return 0x002E2E2E;
        if (item == Items.REDSTONE) return 0x00C40000;
        if (item == Items.DIAMOND) return 0x003FE3D6;
        return -1;
    }

}
