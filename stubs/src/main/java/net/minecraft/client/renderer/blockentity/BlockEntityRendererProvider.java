// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity kind's renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    class Context {
        /**
         * The game's context also holds dispatchers, models and a font.
         */
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public ItemModelResolver itemModelResolver() {
            return itemModelResolver;
        }
    }
}
