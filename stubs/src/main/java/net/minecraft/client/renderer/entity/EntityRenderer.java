// Stand-in for Minecraft's EntityRenderer: extracts an entity's render state each frame and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /** What the game does each frame: a fresh state filled from the entity. */
    public final S createRenderState(T entity, float partialTick) {
        // A new state is made on each call, while the game's renderer reuses one state object for
        // every call.
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    /** Culling is not modelled beyond this: an entity that opts out is always drawn. */
    public boolean shouldRender(T entity, boolean inView) {
        return inView || !affectedByCulling(entity);
    }

    protected boolean affectedByCulling(T entity) {
        return true;
    }

    /** Light spread is not modelled: the light a block there gives off. */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return entity.level().getBlockState(pos).getLightEmission();
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        // Packed as block light << 4 | sky light << 20, with full sky light.
        state.lightCoords = getBlockLightLevel(entity, entity.blockPosition()) << 4 | 15 << 20;
    }

    /**
     * Nothing is submitted here, while the game's base renderer also draws the name tag and
     * leashes when present.
     */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
    }

    public float getShadowRadius() {
        return shadowRadius;
    }
}
