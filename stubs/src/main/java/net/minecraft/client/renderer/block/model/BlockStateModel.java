// Stand-in for Minecraft's BlockStateModel: a block's model; here only its particle sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface BlockStateModel {
    TextureAtlasSprite particleIcon();
}
