// Stand-in for Minecraft's BlockStateModel: a block's model; here only its particle sprite, block/<path> of the block's id.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModel {
    private final TextureAtlasSprite particleIcon;

    public BlockStateModel(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        this.particleIcon = new TextureAtlasSprite(new SpriteContents(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
    }

    public TextureAtlasSprite getParticleIcon() {
        return particleIcon;
    }
}
