/*
 * Defines a light block that overrides only two things: the INVISIBLE render shape, so no block
 * model is drawn, and an empty outline shape, so there is nothing to outline or aim at.
 */
package com.ixnenex.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible light source: it is never drawn and has no shape, so players neither see nor target
 * it. Its light level comes from the properties ModBlocks gives it.
 */
public class WaistLanternLightBlock extends Block {

    public WaistLanternLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same empty shape is returned for every state and position, so no context changes the
        // result.
        return Shapes.empty();
    }
}
