// Stand-in for Minecraft's ChestRenderState: a chest's half and facing for this frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestRenderState extends BlockEntityRenderState {
    public ChestType type = ChestType.SINGLE;
    public float angle;
}
