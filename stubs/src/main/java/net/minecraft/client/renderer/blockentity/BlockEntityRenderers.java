// Stand-in for Minecraft's BlockEntityRenderers: the registered renderer provider of each block entity kind.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();

    private BlockEntityRenderers() {
    }

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The renderer for the kind, or null when none was registered. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T, BlockEntityRenderState> create(BlockEntityType<T> type) {
        BlockEntityRendererProvider<T, BlockEntityRenderState> provider = (BlockEntityRendererProvider<T, BlockEntityRenderState>) PROVIDERS.get(type);
        // Each call makes a new renderer with a fresh context, while the game builds every
        // renderer once when resources reload.
        return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
    }
}
