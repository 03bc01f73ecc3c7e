// Stand-in for Minecraft's BlockRenderDispatcher: hands out block models.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** The model's particle sprite is block/<path> of the block's id. */
    public BlockStateModel getBlockModel(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return new SpriteModel(new TextureAtlasSprite(new SpriteContents(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()))));
    }

    /** The stand-in's model: public, as the game's models are, so its method can be called by reflection. */
    public record SpriteModel(TextureAtlasSprite particleIcon) implements BlockStateModel {
    }
}
