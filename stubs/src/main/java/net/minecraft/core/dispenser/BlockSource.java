// Stand-in for Minecraft's BlockSource: the dispenser that is dispensing.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * This stub has no dispenser block entity component. Minecraft's BlockSource record carries one.
 */
public record BlockSource(ServerLevel level, BlockPos pos, BlockState state) {
}
