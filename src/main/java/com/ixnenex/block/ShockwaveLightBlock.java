/*
 * Declares the shockwave's light as a separate block type that inherits everything, the invisible
 * render shape and the empty outline, from the waist lantern light.
 */
package com.ixnenex.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The light ShockwaveEntity leaves along its path: the same invisible, shapeless light as the waist
 * lantern's, registered as its own block so each effect only clears its own lights.
 */
public class ShockwaveLightBlock extends WaistLanternLightBlock {

    public ShockwaveLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
