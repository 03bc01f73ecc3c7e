/*
 * Raises the maximum stack size that containers report by replacing the constant 99 in
 * getMaxStackSize with 5120 through a Mixin constant modification.
 */
package com.ixnenex.mixin;

import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = Container.class, remap = false)
public interface ContainerMixin {
    @ModifyConstant(method = "getMaxStackSize()I", constant = @Constant(intValue = 99))
    default int ixnenex$increaseContainerMaxStackSize(int original) {
        // Increase stack size limit from 99 to 5120
        return 5120;
    }
}
