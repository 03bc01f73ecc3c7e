/*
 * Draws a shockwave entity as a thin, camera-facing textured sheet with rim walls that follow the
 * opaque outline of the shockwave texture. extractRenderState runs first and copies the
 * interpolated radius, lifetime progress, fade alpha, cast pitch, tint flag, a per-entity wobble
 * phase and a yaw toward the camera into the state. submit then builds the pose from those values
 * and queues two custom-geometry batches. The first holds four stacked double-sided textured
 * quads. The second holds side quads drawn on a 1×1 white runtime texture and coloured by their
 * vertex colour. Contour loops for the rims are traced once from the texture alpha, smoothed,
 * thinned and kept in static fields, and the white texture is registered lazily; both use
 * double-checked locking on the class monitor.
 */
package com.ixnenex.client.render;

import com.ixnenex.client.render.state.ShockwaveRenderState;
import com.ixnenex.entity.ShockwaveEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class ShockwaveRenderer extends EntityRenderer<ShockwaveEntity, ShockwaveRenderState> {
	private static final Identifier SHOCKWAVE_TEXTURE = Identifier.fromNamespaceAndPath("ixnenex", "textures/effect/shockwave.png");
	private static final Identifier SHOCKWAVE_FLAME_TEXTURE = Identifier.fromNamespaceAndPath("ixnenex", "textures/effect/shockwave_flame.png");
	private static final Identifier RUNTIME_WHITE_TEXTURE_ID = Identifier.fromNamespaceAndPath("ixnenex", "runtime/white");
	/**
	 * Read outside the lock as the fast path; it is set to true only after the texture manager has
	 * the white texture registered, so a thread that sees true can use the id at once.
	 */
	private static volatile boolean RUNTIME_WHITE_TEXTURE_REGISTERED = false;

	// Default: render the quad “vertical” (yaw only), but keep a small camera angle tweak controlled by castPitch.
	private static final float ROLL_DEGREES = 0.0f;
	/**
	 * The X rotation is this value minus the clamped cast pitch: a pitch of 0 tilts the quad a
	 * full 90 degrees about X, and a pitch of 30 tilts it 60.
	 */
	private static final float BASE_PITCH_DEGREES = 90.0f;
	// Small organic motion (very subtle)
	private static final float WOBBLE_ROLL_DEGREES = 2.0f;
	/**
	 * Amplitudes of the wobble sines: the in-plane scale swings between 0.97 and 1.03, and the
	 * sheet shifts up to 0.03 units along its local Y.
	 */
	private static final float WOBBLE_SCALE = 0.03f;
	private static final float WOBBLE_OFFSET = 0.03f;
	// Give the shockwave a clear thickness (in world units).
	private static final float DEPTH_THICKNESS = 0.05f;
	/**
	 * Scales the lifetime fade in extractRenderState; at 1.0 the fade is just 1 - progress.
	 */
	private static final float ALPHA_MULTIPLIER = 1.0f;
	/**
	 * Layer multipliers are applied to the faded alpha and then capped: core 0.98, glow 0.92, side
	 * 0.85. For example, alpha 0.5 gives core 0.75, but alpha 0.7 gives 1.05, which is capped to
	 * 0.98.
	 */
	private static final float CORE_ALPHA_MULTIPLIER = 1.5f;
	private static final float GLOW_ALPHA_MULTIPLIER = 0.8f;
	private static final float SIDE_ALPHA_MULTIPLIER = 0.8f;
	/**
	 * Face colours are multiplied by this and clamped to 1, so the white core stays 1.0 while a
	 * glow red of 0.30 becomes 0.345.
	 */
	private static final float FACE_BRIGHTNESS_MULTIPLIER = 1.15f;
	private static final int SIDE_SEGMENTS = 128; // max points kept per contour loop
	/**
	 * Each Chaikin pass doubles the point count of a loop, so two passes turn a 4-corner pixel
	 * square into 16 points.
	 */
	private static final int CHAIKIN_PASSES = 2;
	/**
	 * Pixels whose 0-255 alpha is above this count as filled when outlines are traced.
	 */
	private static final int OUTLINE_ALPHA_THRESHOLD = 10;

	/**
	 * Lazily built caches, one per texture. Each stays null until first use, then holds the built
	 * list. An empty list from a failed load is non-null, so it is kept and the build is not
	 * retried.
	 */
	private static volatile List<EdgeSegment> OUTLINE_EDGES;
	private static volatile List<EdgeSegment> OUTLINE_EDGES_FLAME;
	private static volatile List<float[]> CONTOUR_LOOPS_UV;
	private static volatile List<float[]> CONTOUR_LOOPS_UV_FLAME;

	public ShockwaveRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// Zero radius, so the effect casts no shadow.
		this.shadowRadius = 0.0f;
	}

	@Override
	protected boolean affectedByCulling(ShockwaveEntity entity) {
		// Visual effect: never cull it.
		return false;
	}

	@Override
	protected int getBlockLightLevel(ShockwaveEntity entity, BlockPos pos) {
		// Reports full block light wherever the entity stands; the quads below also pass
		// full-bright light directly.
		return 15;
	}

	@Override
	public void submit(ShockwaveRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
		// A nearly invisible or zero-size wave returns before pushing the pose, so super.submit is
		// skipped as well.
		if (state.alpha <= 0.01f || state.radius <= 0.01f) {
			return;
		}
		float coreR = 1.0f;
		float coreG = 1.0f;
		float coreB = 1.0f;
		float glowR = 0.30f;
		float glowG = 1.00f;
		float glowB = 1.00f;
		float sideR = 0.65f;
		float sideG = 0.90f;
		float sideB = 1.00f;
		// In fire mode all tints become white, so the face colour comes from the flame texture
		// alone; the orange rim is chosen separately below.
		if (state.fireTint) {
			// Fire shockwave: white core, orange edges/outline.
			coreR = 1.0f; coreG = 1.0f; coreB = 1.0f;
			glowR = 1.0f; glowG = 1.0f; glowB = 1.0f;
			sideR = 1.0f; sideG = 1.0f; sideB = 1.0f;
		}
		// The lambdas below may capture only effectively final locals, and the colour locals above
		// are reassigned, so they are copied here.
		final float coreRFinal = coreR;
		final float coreGFinal = coreG;
		final float coreBFinal = coreB;
		final float glowRFinal = glowR;
		final float glowGFinal = glowG;
		final float glowBFinal = glowB;
		final float sideRFinal = sideR;
		final float sideGFinal = sideG;
		final float sideBFinal = sideB;

		// Paired with popPose before super.submit, so the base renderer receives the caller's pose
		// without the billboard rotation, wobble or scale.
		pose.pushPose();
		// Face the camera around Y (billboard), so the “disk” is always visible.
		pose.mulPose(Axis.YP.rotationDegrees(state.billboardYawDegrees));
		// Small camera angle tweak while keeping the quad vertical by default.
		float castPitch = Mth.clamp(state.castPitchDegrees, -80.0f, 80.0f);
		// Clamping the pitch to ±80 keeps the X rotation between 10 and 170 degrees.
		pose.mulPose(Axis.XP.rotationDegrees(BASE_PITCH_DEGREES - castPitch));
		// Idle wobble: flame flicker-ish motion (subtle roll + scale + slight vertical breathe)
		float wobbleT = state.time * 0.35f + state.phase;
		float wobbleRoll = Mth.sin(wobbleT) * WOBBLE_ROLL_DEGREES;
		float wobbleScale = 1.0f + Mth.sin(wobbleT * 0.8f + 1.3f) * WOBBLE_SCALE;
		float wobbleOffset = Mth.sin(wobbleT * 1.1f + 0.7f) * WOBBLE_OFFSET;
		pose.translate(0.0, wobbleOffset, 0.0);
		pose.mulPose(Axis.ZP.rotationDegrees(wobbleRoll));
		pose.scale(wobbleScale, wobbleScale, 1.0f);

		// The sheet grows from 1.10 to 1.30 times the radius over its life. For example, radius 2
		// at progress 0.5 gives size 2.4, width 3.72 and height 2.76.
		float size = state.radius * (1.10f + state.progress * 0.20f);
		float width = size * 1.55f;
		float height = size * 1.15f;
		float halfW = width * 0.5f;
		float halfH = height * 0.5f;
		Identifier activeTexture = state.fireTint ? SHOCKWAVE_FLAME_TEXTURE : SHOCKWAVE_TEXTURE;
		RenderType coreRenderType = RenderTypes.entityTranslucent(activeTexture);
		// Packed light with both block and sky light at their maximum of 15, so the quads ignore
		// world lighting.
		int emissiveLight = 0xF000F0;
		float aCore = Mth.clamp(state.alpha * CORE_ALPHA_MULTIPLIER, 0.0f, 0.98f);
		float aGlow = Mth.clamp(state.alpha * GLOW_ALPHA_MULTIPLIER, 0.0f, 0.92f);
		// Depth is a small “breathing” thickness to avoid looking flat when viewed edge-on.
		float thickness = DEPTH_THICKNESS * (0.70f + 0.30f * Mth.sin(wobbleT * 0.6f));
		float halfT = thickness * 0.5f;
		float zFront = halfT;
		float zBack = -halfT;

		// Double-sided faces + thin glow layers (avoids “flat” look while staying readable).
		collector.submitCustomGeometry(pose, coreRenderType, (last, vc) -> {
			// Core faces (front+back), double-sided for lighting-invariant visibility.
			float aCoreFront = aCore * 0.85f;
			// Glow colours and alpha are computed inside the lambda from the captured finals.
			float aGlowFront = aGlow * 0.80f;
			float faceCoreR = Mth.clamp(coreRFinal * FACE_BRIGHTNESS_MULTIPLIER, 0.0f, 1.0f);
			float faceCoreG = Mth.clamp(coreGFinal * FACE_BRIGHTNESS_MULTIPLIER, 0.0f, 1.0f);
			float faceCoreB = Mth.clamp(coreBFinal * FACE_BRIGHTNESS_MULTIPLIER, 0.0f, 1.0f);
			float faceGlowR = Mth.clamp(glowRFinal * FACE_BRIGHTNESS_MULTIPLIER, 0.0f, 1.0f);
			float faceGlowG = Mth.clamp(glowGFinal * FACE_BRIGHTNESS_MULTIPLIER, 0.0f, 1.0f);
			float faceGlowB = Mth.clamp(glowBFinal * FACE_BRIGHTNESS_MULTIPLIER, 0.0f, 1.0f);

			// All four calls pass the same corners, so each quad is the full width×height
			// rectangle with the whole texture mapped across it. The core pair sits at zFront and
			// zBack, and the glow pair sits 0.0025 further out on each side.
			addTrapezoidDoubleSided(vc, last, -halfW, -halfH, halfW, -halfH, -halfW, halfH, halfW, halfH, zFront,
				faceCoreR, faceCoreG, faceCoreB, aCoreFront, emissiveLight);
			addTrapezoidDoubleSided(vc, last, -halfW, -halfH, halfW, -halfH, -halfW, halfH, halfW, halfH, zBack,
				faceCoreR, faceCoreG, faceCoreB, aCoreFront, emissiveLight);

			// Thin glow planes slightly offset outward from the core faces.
			addTrapezoidDoubleSided(vc, last, -halfW, -halfH, halfW, -halfH, -halfW, halfH, halfW, halfH, zFront + 0.0025f,
				faceGlowR, faceGlowG, faceGlowB, aGlowFront, emissiveLight);
			addTrapezoidDoubleSided(vc, last, -halfW, -halfH, halfW, -halfH, -halfW, halfH, halfW, halfH, zBack - 0.0025f,
				faceGlowR, faceGlowG, faceGlowB, aGlowFront, emissiveLight);
		});

		// Side walls use a plain white texture so the rim color comes from the vertex color.
		RenderType sideRenderType = RenderTypes.entityTranslucentEmissive(getOrCreateWhiteTexture(), false);
		// Rim alpha uses the side multiplier and is capped at 0.85.
		float sideA = Mth.clamp(state.alpha * SIDE_ALPHA_MULTIPLIER, 0.0f, 0.85f);
		// Orange outline for fire shockwave, cyan for default.
		float rimR = state.fireTint ? 1.0f : sideRFinal;
		// In fire mode the rim is (1, 0.55, 0.15); otherwise it uses the side colour (0.65, 0.90,
		// 1.00).
		float rimG = state.fireTint ? 0.55f : sideGFinal;
		float rimB = state.fireTint ? 0.15f : sideBFinal;
		// Side walls follow the silhouette contour derived from the texture alpha.
		// Build contour side-walls from the main shockwave PNG alpha; for flame, force orange outline color.
		Identifier contourTexture = state.fireTint ? SHOCKWAVE_TEXTURE : activeTexture;
		// Fetched before queuing, outside the lambda. The first call reads and traces the PNG
		// synchronously; later calls return the cached list.
		List<float[]> contourLoopsUv = getOrBuildContourLoopsUv(contourTexture);
		collector.submitCustomGeometry(pose, sideRenderType, (last, vc) ->
			addContourLoopSidesDoubleSided(vc, last, contourLoopsUv, halfW, halfH, zBack, zFront,
				rimR, rimG, rimB, sideA, emissiveLight)
		);

		pose.popPose();

		// Called after popPose so the base renderer works in the entity's untransformed pose.
		super.submit(state, pose, collector, cameraRenderState);
	}

	/**
	 * Turns each closed contour loop into a ring of wall quads spanning zBack to zFront. It
	 * returns at once for no loops, a zero-size rectangle or an alpha of 0.001 or less.
	 */
	private static void addContourLoopSidesDoubleSided(VertexConsumer vc, PoseStack.Pose last, List<float[]> contourLoopsUv,
										   float halfW, float halfH, float zBack, float zFront,
										   float r, float g, float b, float a, int packedLight) {
		if (contourLoopsUv == null || contourLoopsUv.isEmpty() || halfW <= 0.0f || halfH <= 0.0f || a <= 0.001f) {
			return;
		}
		// A UV point maps onto a rectangle centred on the origin, with V flipped so image-top is
		// +Y. For example, u 0.25 and v 0.1 with width 4 and height 2 give x -1 and y 0.8.
		final float width = halfW * 2.0f;
		final float height = halfH * 2.0f;

		for (float[] contourUv : contourLoopsUv) {
			// A loop needs at least three points (six floats) to enclose anything.
			if (contourUv == null || contourUv.length < 6) {
				continue;
			}
			int points = contourUv.length / 2;
			for (int i = 0; i < points; i++) {
				// Wrapping j to 0 on the last point adds the closing edge back to the first point.
				int j = (i + 1) % points;
				float u0 = contourUv[i * 2];
				float v0 = contourUv[i * 2 + 1];
				float u1 = contourUv[j * 2];
				float v1 = contourUv[j * 2 + 1];

				float x0 = (u0 - 0.5f) * width;
				float y0 = (0.5f - v0) * height;
				float x1 = (u1 - 0.5f) * width;
				float y1 = (0.5f - v1) * height;

				float dx = x1 - x0;
				float dy = y1 - y0;
				float invLen = Mth.invSqrt(dx * dx + dy * dy);
				// The normal is the edge direction rotated by (dy, -dx). For example, an edge
				// running toward +X gets normal (0, -1).
				float nx = dy * invLen;
				float ny = -dx * invLen;

				addSideQuadDoubleSided(vc, last, x0, y0, zBack, x1, y1, zBack, x1, y1, zFront, x0, y0, zFront,
					nx, ny, 0.0f, r, g, b, a, packedLight);
			}
		}
	}

	/**
	 * Double-checked locking: the volatile read serves calls after the first, and the second check
	 * under the lock stops two threads from both building. The lock is the same class monitor used
	 * by the other caches and the white texture.
	 */
	private static List<float[]> getOrBuildContourLoopsUv(Identifier texture) {
		if (texture.equals(SHOCKWAVE_FLAME_TEXTURE)) {
			List<float[]> cached = CONTOUR_LOOPS_UV_FLAME;
			if (cached != null) return cached;
			synchronized (ShockwaveRenderer.class) {
				if (CONTOUR_LOOPS_UV_FLAME != null) return CONTOUR_LOOPS_UV_FLAME;
				CONTOUR_LOOPS_UV_FLAME = buildContourLoopsUv(texture);
				return CONTOUR_LOOPS_UV_FLAME;
			}
		} else {
			List<float[]> cached = CONTOUR_LOOPS_UV;
			if (cached != null) return cached;
			synchronized (ShockwaveRenderer.class) {
				if (CONTOUR_LOOPS_UV != null) return CONTOUR_LOOPS_UV;
				CONTOUR_LOOPS_UV = buildContourLoopsUv(texture);
				return CONTOUR_LOOPS_UV;
			}
		}
	}

	private static long packPoint(int x, int y) {
		// x goes in the high 32 bits and y is masked to the low 32, so a negative y cannot
		// sign-extend over x. The map key and the stored end point use this packing. A stored 0L
		// means no edge in that direction, so x is stored one up: the corner (0, 0) packs to
		// 1 << 32, not 0L.
		return (((long) x + 1) << 32) | (y & 0xFFFFFFFFL);
	}

	/**
	 * Undoes the +1 added to x in packPoint.
	 */
	private static int unpackX(long p) {
		return (int) (p >> 32) - 1;
	}

	/**
	 * The cast keeps the low 32 bits, which restores y with its sign.
	 */
	private static int unpackY(long p) {
		return (int) p;
	}

	/**
	 * Each vertex gets a four-slot array indexed by direction (0 +x, 1 +y, 2 -x, 3 -y). A slot
	 * holds the packed end point, or 0L when there is no edge; because of the x offset in
	 * packPoint, no real point packs to 0L.
	 */
	private static void addDirectedEdge(Map<Long, long[]> nextByDir, long start, int dir, long end) {
		long[] arr = nextByDir.computeIfAbsent(start, k -> new long[4]);
		arr[dir] = end;
	}

	/**
	 * Any delta other than the first three, including non-unit ones, returns 3.
	 */
	private static int dirFromDelta(int dx, int dy) {
		// 0: +x, 1: +y, 2: -x, 3: -y
		if (dx == 1 && dy == 0) return 0;
		if (dx == 0 && dy == 1) return 1;
		if (dx == -1 && dy == 0) return 2;
		return 3;
	}

	/**
	 * Traces every boundary of the texture's filled pixels as a closed loop of pixel-corner
	 * points. Each loop is converted to UV in [0,1], smoothed with Chaikin passes and thinned when
	 * long. It returns an empty list if the resource is missing, unreadable or has no size.
	 */
	private static List<float[]> buildContourLoopsUv(Identifier texture) {
		ResourceManager manager = Minecraft.getInstance().getResourceManager();
		Optional<Resource> optRes = manager.getResource(texture);
		if (optRes.isEmpty()) {
			return List.of();
		}

		// Try-with-resources closes both the stream and the native image, including on the early
		// returns.
		try (InputStream in = optRes.get().open(); NativeImage img = NativeImage.read(in)) {
			int w = img.getWidth();
			int h = img.getHeight();
			if (w <= 0 || h <= 0) {
				return List.of();
			}

			boolean[][] filled = new boolean[w][h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int argb = img.getPixel(x, y);
					// The top byte of the pixel value is taken as alpha and compared with the
					// threshold.
					int a = (argb >> 24) & 0xFF;
					filled[x][y] = a > OUTLINE_ALPHA_THRESHOLD;
				}
			}

			// Build directed boundary edges around the filled pixels (image coords, y+ is down)
			Map<Long, long[]> nextByDir = new HashMap<>(w * h);
			// Each filled pixel adds a directed edge for every side that touches an empty pixel or
			// the image border, oriented so the edges around one pixel chain into a loop. An
			// isolated pixel at (0,0) yields (1,0) to (0,0) to (0,1) to (1,1) and back to (1,0).
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (!filled[x][y]) continue;

					// top edge
					if (y == 0 || !filled[x][y - 1]) {
						long start = packPoint(x + 1, y);
						long end = packPoint(x, y);
						addDirectedEdge(nextByDir, start, 2, end); // move -x
					}
					// bottom edge
					if (y == h - 1 || !filled[x][y + 1]) {
						long start = packPoint(x, y + 1);
						long end = packPoint(x + 1, y + 1);
						addDirectedEdge(nextByDir, start, 0, end); // move +x
					}
					// left edge
					if (x == 0 || !filled[x - 1][y]) {
						long start = packPoint(x, y);
						long end = packPoint(x, y + 1);
						addDirectedEdge(nextByDir, start, 1, end); // move +y
					}
					// right edge
					if (x == w - 1 || !filled[x + 1][y]) {
						long start = packPoint(x + 1, y + 1);
						long end = packPoint(x + 1, y);
						addDirectedEdge(nextByDir, start, 3, end); // move -y
					}
				}
			}

			// Order in which a walk tries the next edge at a vertex. The index is (dir + turn) &
			// 3, so from dir 0 the candidates are 3, 0, 1, 2. When pixels touch only at a corner
			// and a vertex has two unused outgoing edges, this order decides which one the walk
			// follows.
			ArrayList<float[]> loops = new ArrayList<>(8);
			// Preference turns: dir-1, straight (dir), dir+1, back (dir+2)
			int[] prefTurns = new int[]{3, 0, 1, 2};

			// Each pass rescans the whole map for any unconsumed edge. Entries are never removed,
			// only zeroed, so the loop ends once every slot is 0L.
			while (true) {
				// Find a starting edge
				long startVertex = 0L;
				int startDir = -1;
				long startNext = 0L;

				for (Map.Entry<Long, long[]> entry : nextByDir.entrySet()) {
					long[] arr = entry.getValue();
					for (int d = 0; d < 4; d++) {
						if (arr[d] != 0L) {
							startVertex = entry.getKey();
							startDir = d;
							startNext = arr[d];
							break;
						}
					}
					if (startDir != -1) break;
				}

				if (startDir == -1) {
					break;
				}

				// Consume the first edge
				nextByDir.get(startVertex)[startDir] = 0L;

				// The first edge is already zeroed, so the walk cannot leave through it again.
				ArrayList<Long> verts = new ArrayList<>(256);
				verts.add(startVertex);

				long curr = startNext;
				int dir = startDir;

				int guard = 0;
				// The step limit is (w + h) × 16, for example 2048 for a 64×64 image. A walk that
				// hits it ends without closing and is dropped by the check below.
				while (guard++ < (w + h) * 16) {
					verts.add(curr);
					// Returning to the start closes the loop; the start point is then stored
					// twice, once first and once last.
					if (curr == startVertex) {
						break;
					}

					long[] arr = nextByDir.get(curr);
					// A vertex with no outgoing entry ends the walk as a dead end, and the open
					// chain is discarded.
					if (arr == null) {
						break;
					}

					long next = 0L;
					int nextDir = -1;

					for (int turn : prefTurns) {
						int cand = (dir + turn) & 3;
						if (arr[cand] != 0L) {
							nextDir = cand;
							next = arr[cand];
							break;
						}
					}

					if (nextDir == -1) {
						break;
					}

					// Zeroing the slot consumes the edge, so no later loop can reuse it.
					arr[nextDir] = 0L;
					dir = nextDir;
					curr = next;
				}

				// Accept only closed loops with enough vertices
				if (verts.size() < 4 || verts.get(verts.size() - 1) != startVertex) {
					continue;
				}

				// verts includes end duplicate; drop last duplicate for UV representation
				int n = verts.size() - 1;
				// Pixel-corner coordinates are divided by the image size, so the far corner (w, h)
				// maps to (1, 1). For example, corner (16, 32) in a 64×64 image becomes (0.25,
				// 0.5).
				float[] uv = new float[n * 2];
				for (int i = 0; i < n; i++) {
					long p = verts.get(i);
					int vx = unpackX(p);
					int vy = unpackY(p);
					uv[i * 2] = vx / (float) w;
					uv[i * 2 + 1] = vy / (float) h;
				}

				// Smooth/simplify: Chaikin corner cutting on closed polygon, then downsample.
				float[] smoothed = uv;
				for (int pass = 0; pass < CHAIKIN_PASSES; pass++) {
					smoothed = chaikinClosed(smoothed);
				}

				int pts = smoothed.length / 2;
				// Long loops keep every step-th point. For example, 300 points give step 2 and m
				// 150, so every second point is kept. m is at least 3 so the loop still closes a
				// shape.
				if (pts > SIDE_SEGMENTS) {
					int step = Math.max(1, pts / SIDE_SEGMENTS);
					int m = Math.max(3, pts / step);
					float[] down = new float[m * 2];
					for (int i = 0; i < m; i++) {
						int src = (i * step) % pts;
						down[i * 2] = smoothed[src * 2];
						down[i * 2 + 1] = smoothed[src * 2 + 1];
					}
					smoothed = down;
				}

				loops.add(smoothed);
			}

			return loops;
		} catch (IOException ignored) {
			return List.of();
		}
	}

	/**
	 * One Chaikin corner-cutting pass on a closed loop. Each edge from point i to point i+1,
	 * wrapping to 0, is replaced by its quarter and three-quarter points, so n points become 2n.
	 * For example, (0,0) to (1,0) yields (0.25,0) and (0.75,0). Loops with fewer than four points
	 * are returned unchanged.
	 */
	private static float[] chaikinClosed(float[] uv) {
		int n = uv.length / 2;
		if (n < 4) {
			return uv;
		}

		float[] out = new float[n * 4];
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			float x0 = uv[i * 2];
			float y0 = uv[i * 2 + 1];
			float x1 = uv[j * 2];
			float y1 = uv[j * 2 + 1];

			out[i * 4] = 0.75f * x0 + 0.25f * x1;
			out[i * 4 + 1] = 0.75f * y0 + 0.25f * y1;
			out[i * 4 + 2] = 0.25f * x0 + 0.75f * x1;
			out[i * 4 + 3] = 0.25f * y0 + 0.75f * y1;
		}

		// keep UVs in [0,1] range-ish
		for (int i = 0; i < out.length; i++) {
			out[i] = Mth.clamp(out[i], 0.0f, 1.0f);
		}
		return out;
	}

	/**
	 * Registers a 1×1 opaque white texture with the texture manager the first time it is needed
	 * and returns its id. Rim quads use it so that their colour comes only from vertex colour.
	 */
	private static Identifier getOrCreateWhiteTexture() {
		if (RUNTIME_WHITE_TEXTURE_REGISTERED) {
			return RUNTIME_WHITE_TEXTURE_ID;
		}
		synchronized (ShockwaveRenderer.class) {
			if (RUNTIME_WHITE_TEXTURE_REGISTERED) {
				return RUNTIME_WHITE_TEXTURE_ID;
			}
			NativeImage img = new NativeImage(1, 1, true);
			// With all bits set, every channel is 255 whatever the channel byte order.
			img.setPixel(0, 0, 0xFFFFFFFF);
			DynamicTexture tex = new DynamicTexture(() -> "IxneNex White", img);
			Minecraft.getInstance().getTextureManager().register(RUNTIME_WHITE_TEXTURE_ID, tex);
			// The flag is set only after register returns, so the unlocked fast path never hands
			// out an unregistered id.
			RUNTIME_WHITE_TEXTURE_REGISTERED = true;
			return RUNTIME_WHITE_TEXTURE_ID;
		}
	}

	/**
	 * Maps outline segments from UV into the rectangle xMin..xMax by yMin..yMax and extrudes each
	 * one into a wall between zBack and zFront. When useEdgeColor is true, each wall takes the
	 * colour sampled for its segment instead of the passed r, g, b.
	 */
	private static void addOutlineSidesDoubleSided(VertexConsumer vc, PoseStack.Pose last, List<EdgeSegment> edges,
											float xMin, float yMin, float xMax, float yMax,
											float zBack, float zFront,
											float r, float g, float b, float a,
											boolean useEdgeColor,
											int packedLight) {
		if (edges.isEmpty()) {
			return;
		}
		float width = (xMax - xMin);
		float height = (yMax - yMin);
		for (EdgeSegment e : edges) {
			float rr = useEdgeColor ? e.r : r;
			float gg = useEdgeColor ? e.g : g;
			float bb = useEdgeColor ? e.b : b;
			// UV -> local(xy). v=0 is image top, so flip Y.
			float x0 = xMin + e.u0 * width;
			float x1 = xMin + e.u1 * width;
			float y0 = yMax - e.v0 * height;
			float y1 = yMax - e.v1 * height;
			// 2D outward normal for CCW polygons is (dy, -dx). Extrude along +Z for visible thickness.
			float dx = x1 - x0;
			float dy = y1 - y0;
			float invLen = Mth.invSqrt(dx * dx + dy * dy);
			float nx = dy * invLen;
			float ny = -dx * invLen;
			addSideQuadDoubleSided(vc, last,
				x0, y0, zBack,
				x1, y1, zBack,
				x1, y1, zFront,
				x0, y0, zFront,
				nx, ny, 0.0f,
				rr, gg, bb, a,
				packedLight);
		}
	}

	/**
	 * Emits eight vertices: the quad in the given order with normal (nx, ny, nz), then the same
	 * corners in reverse winding with the normal negated. This makes the wall visible from both
	 * sides even with back-face culling. The UVs span the whole texture.
	 */
	private static void addSideQuadDoubleSided(VertexConsumer vc, PoseStack.Pose last,
										   float x0, float y0, float z0,
										   float x1, float y1, float z1,
										   float x2, float y2, float z2,
										   float x3, float y3, float z3,
										   float nx, float ny, float nz,
										   float r, float g, float b, float a,
										   int packedLight) {
		// Front face
		vc.addVertex(last, x0, y0, z0).setColor(r, g, b, a).setUv(0.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(nx, ny, nz);
		vc.addVertex(last, x1, y1, z1).setColor(r, g, b, a).setUv(1.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(nx, ny, nz);
		vc.addVertex(last, x2, y2, z2).setColor(r, g, b, a).setUv(1.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(nx, ny, nz);
		vc.addVertex(last, x3, y3, z3).setColor(r, g, b, a).setUv(0.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(nx, ny, nz);

		// Back face (reverse winding)
		vc.addVertex(last, x0, y0, z0).setColor(r, g, b, a).setUv(0.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(-nx, -ny, -nz);
		vc.addVertex(last, x3, y3, z3).setColor(r, g, b, a).setUv(0.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(-nx, -ny, -nz);
		vc.addVertex(last, x2, y2, z2).setColor(r, g, b, a).setUv(1.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(-nx, -ny, -nz);
		vc.addVertex(last, x1, y1, z1).setColor(r, g, b, a).setUv(1.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(-nx, -ny, -nz);
	}

	/**
	 * Same double-checked caching as the contour loops, but for straight outline segments, with
	 * one slot per texture.
	 */
	private static List<EdgeSegment> getOrBuildOutlineEdges(Identifier texture) {
		if (texture.equals(SHOCKWAVE_FLAME_TEXTURE)) {
			List<EdgeSegment> cached = OUTLINE_EDGES_FLAME;
			if (cached != null) return cached;
			synchronized (ShockwaveRenderer.class) {
				if (OUTLINE_EDGES_FLAME != null) return OUTLINE_EDGES_FLAME;
				OUTLINE_EDGES_FLAME = buildOutlineEdges(texture);
				return OUTLINE_EDGES_FLAME;
			}
		} else {
			List<EdgeSegment> cached = OUTLINE_EDGES;
			if (cached != null) return cached;
			synchronized (ShockwaveRenderer.class) {
				if (OUTLINE_EDGES != null) return OUTLINE_EDGES;
				OUTLINE_EDGES = buildOutlineEdges(texture);
				return OUTLINE_EDGES;
			}
		}
	}

	/**
	 * Marks every filled/empty pixel boundary as a unit edge. It then merges each run of
	 * consecutive edges on the same grid line into one UV segment and tags it with the colour of a
	 * pixel near the middle of the run.
	 */
	private static List<EdgeSegment> buildOutlineEdges(Identifier texture) {
		ResourceManager manager = Minecraft.getInstance().getResourceManager();
		Optional<Resource> optRes = manager.getResource(texture);
		if (optRes.isEmpty()) {
			return List.of();
		}

		try (InputStream in = optRes.get().open(); NativeImage img = NativeImage.read(in)) {
			int w = img.getWidth();
			int h = img.getHeight();
			if (w <= 0 || h <= 0) return List.of();

			boolean[][] filled = new boolean[w][h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int argb = img.getPixel(x, y);
					int a = (argb >> 24) & 0xFF;
					filled[x][y] = a > OUTLINE_ALPHA_THRESHOLD;
				}
			}

			// vEdge[x][y] is the vertical unit edge on column line x between rows y and y+1;
			// hEdge[x][y] is the horizontal one on row line y between columns x and x+1.
			boolean[][] vEdge = new boolean[w + 1][h];
			boolean[][] hEdge = new boolean[w][h + 1];

			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (!filled[x][y]) continue;
					if (x == 0 || !filled[x - 1][y]) vEdge[x][y] = true;
					if (x == w - 1 || !filled[x + 1][y]) vEdge[x + 1][y] = true;
					if (y == 0 || !filled[x][y - 1]) hEdge[x][y] = true;
					if (y == h - 1 || !filled[x][y + 1]) hEdge[x][y + 1] = true;
				}
			}

			ArrayList<EdgeSegment> segments = new ArrayList<>(1024);

			// Vertical boundary edges: segment per contiguous run
			for (int x = 0; x <= w; x++) {
				// For example, a run on line x 5 from yStart 3 to yEnd 7 in a 16×16 image gives u
				// 0.3125, v from 0.1875 to 0.4375, and colour row (3 + 7 - 1) / 2 = 4.
				int y = 0;
				while (y < h) {
					if (!vEdge[x][y]) {
						y++;
						continue;
					}
					int yStart = y;
					while (y < h && vEdge[x][y]) y++;
					int yEnd = y;

					float u = x / (float) w;
					float v0 = yStart / (float) h;
					float v1 = yEnd / (float) h;

					int ySample = (yStart + yEnd - 1) / 2;
					int xSample;
					if (x <= 0) {
						xSample = 0;
					} else if (x >= w) {
						xSample = w - 1;
					} else {
						boolean rightFilled = filled[x][ySample];
						boolean leftFilled = filled[x - 1][ySample];
						// The colour comes from column x when the pixel to the right of the line
						// is filled; otherwise column x - 1 is used.
						xSample = rightFilled ? x : (leftFilled ? (x - 1) : (x - 1));
					}

					int argb = img.getPixel(xSample, ySample);
					float cr = ((argb >> 16) & 0xFF) / 255.0f;
					float cg = ((argb >> 8) & 0xFF) / 255.0f;
					float cb = (argb & 0xFF) / 255.0f;

					segments.add(new EdgeSegment(u, v0, u, v1, cr, cg, cb));
				}
			}

			// Horizontal boundary edges
			for (int y = 0; y <= h; y++) {
				int x = 0;
				while (x < w) {
					if (!hEdge[x][y]) {
						x++;
						continue;
					}
					int xStart = x;
					while (x < w && hEdge[x][y]) x++;
					int xEnd = x;

					float v = y / (float) h;
					float u0 = xStart / (float) w;
					float u1 = xEnd / (float) w;

					// Mirrors the vertical case: the sample column is the middle of the run, and
					// the row is y when the pixel below the line is filled, otherwise y - 1.
					int xSample = (xStart + xEnd - 1) / 2;
					int ySample;
					if (y <= 0) {
						ySample = 0;
					} else if (y >= h) {
						ySample = h - 1;
					} else {
						boolean belowFilled = filled[xSample][y];
						boolean aboveFilled = filled[xSample][y - 1];
						ySample = belowFilled ? y : (aboveFilled ? (y - 1) : (y - 1));
					}

					int argb = img.getPixel(xSample, ySample);
					float cr = ((argb >> 16) & 0xFF) / 255.0f;
					float cg = ((argb >> 8) & 0xFF) / 255.0f;
					float cb = (argb & 0xFF) / 255.0f;

					segments.add(new EdgeSegment(u0, v, u1, v, cr, cg, cb));
				}
			}

			return segments;
		} catch (IOException e) {
			return List.of();
		}
	}

	/**
	 * Segment endpoints are in UV, with v 0 at the image top; r, g and b are the sampled colour
	 * scaled to 0-1.
	 */
	private record EdgeSegment(float u0, float v0, float u1, float v1, float r, float g, float b) {
	}

	/**
	 * Emits a quad at one z, given its bottom edge (xb0,yb)-(xb1,yb1) and top edge
	 * (xt0,yt)-(xt1,yt1). The front copy faces +Z. The back copy reverses the winding, faces -Z
	 * and swaps U (xb0 gets u 1), so the texture reads the same way round when seen from behind.
	 */
	private static void addTrapezoidDoubleSided(VertexConsumer vc,
										PoseStack.Pose last,
										float xb0, float yb, float xb1, float yb1,
										float xt0, float yt, float xt1, float yt1,
										float z,
										float r, float g, float b, float a, int packedLight) {
		// front
		vc.addVertex(last, xb0, yb, z).setColor(r, g, b, a).setUv(0.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, 1);
		vc.addVertex(last, xb1, yb1, z).setColor(r, g, b, a).setUv(1.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, 1);
		vc.addVertex(last, xt1, yt1, z).setColor(r, g, b, a).setUv(1.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, 1);
		vc.addVertex(last, xt0, yt, z).setColor(r, g, b, a).setUv(0.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, 1);

		// back (reverse winding)
		vc.addVertex(last, xb0, yb, z).setColor(r, g, b, a).setUv(1.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, -1);
		vc.addVertex(last, xt0, yt, z).setColor(r, g, b, a).setUv(1.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, -1);
		vc.addVertex(last, xt1, yt1, z).setColor(r, g, b, a).setUv(0.0f, 0.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, -1);
		vc.addVertex(last, xb1, yb1, z).setColor(r, g, b, a).setUv(0.0f, 1.0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0, 0, -1);
	}

	@Override
	public ShockwaveRenderState createRenderState() {
		// Supplies the state object that extractRenderState fills and submit reads.
		return new ShockwaveRenderState();
	}

	@Override
	public void extractRenderState(ShockwaveEntity entity, ShockwaveRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);

		// The last tick's growth is added onto the current radius, scaled by partialTick. For
		// example, previous 2, current 2.5 and partialTick 0.4 give 2.7.
		float radius = entity.getRadius() + (entity.getRadius() - entity.getPrevRadius()) * partialTick;
		// For example, tick 10, partialTick 0.5 and lifeTicks 20 give progress 0.525, so alpha is
		// 0.475 and the sheet is 1.205 times the radius.
		float progress = Mth.clamp((entity.tickCount + partialTick) / entity.getLifeTicks(), 0.0f, 1.0f);
		// Fades out over lifetime.
		state.radius = Math.max(0.0f, radius);
		state.alpha = Mth.clamp((1.0f - progress) * ALPHA_MULTIPLIER, 0.0f, 1.0f);
		state.rotationDegrees = entity.getYRot(partialTick);
		state.progress = progress;
		state.castPitchDegrees = entity.getCastPitch();
		state.fireTint = entity.hasFireTint();
		state.time = entity.tickCount + partialTick;
		// For example, id 1 gives a phase of about 3.88 radians.
		state.phase = entity.getId() * 0.6180339f * (float) (Math.PI * 2.0); // golden ratio decorrelates wobble
		Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().position();
		// Only the horizontal offset is used, so the billboard turns about the vertical axis
		// alone. A camera due +x of the entity gives atan2(1, 0), which is 90 degrees.
		double dx = camPos.x - entity.getX();
		double dz = camPos.z - entity.getZ();
		// A camera straight along +z from the entity gives a yaw of 0.
		state.billboardYawDegrees = (float) (Math.atan2(dx, dz) * Mth.RAD_TO_DEG);
	}
}
