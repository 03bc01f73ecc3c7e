// Stand-in for Minecraft's BlockRenderDispatcher: hands out block models.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BlockStateModel getBlockModel(BlockState state) {
        return new BlockStateModel(state);
    }
}
