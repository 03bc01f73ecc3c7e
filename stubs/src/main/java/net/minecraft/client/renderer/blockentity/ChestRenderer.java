// Stand-in for Minecraft's ChestRenderer: a chest's half, facing and light, submitted as a chest model.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, ChestRenderState> {
    /** Light is not modelled: full block and sky light. */
    private static final int FULL_BRIGHT = 0xF000F0;

    public ChestRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public ChestRenderState createRenderState() {
        return new ChestRenderState();
    }

    @Override
    public void extractRenderState(T blockEntity, ChestRenderState state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockState blockState = blockEntity.getBlockState();
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockState;
        state.lightCoords = FULL_BRIGHT;
        state.type = blockState.hasProperty(ChestBlock.TYPE) ? blockState.getValue(ChestBlock.TYPE) : ChestType.SINGLE;
        // The lid's openness and the material, which the game also extracts, are not kept here.
        state.angle = blockState.hasProperty(ChestBlock.FACING) ? blockState.getValue(ChestBlock.FACING).toYRot() : 0.0F;
    }

    @Override
    public void submit(ChestRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        // Unlike the game, the pose is not turned by angle here, and the name is chest_ plus the
        // half, for example chest_left.
        collector.submitModel("chest_" + state.type.name().toLowerCase(java.util.Locale.ROOT), poseStack, state.lightCoords);
    }
}
