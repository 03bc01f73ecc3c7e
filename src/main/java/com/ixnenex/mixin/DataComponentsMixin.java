/*
 * Intercepts data component registration so that, when the max_stack_size entry is registered, a
 * hand-built type goes into the registry and is handed back in place of the one the caller would
 * have built. Its saved value is limited to 1 through IXNENEX_MAX_STACK_SIZE, and it is synced
 * over the network as a variable-length int.
 */
package com.ixnenex.mixin;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the registration of the max_stack_size component with one whose saved value may range
 * from 1 to IXNENEX_MAX_STACK_SIZE.
 */
@Mixin(value = DataComponents.class, remap = false)
public abstract class DataComponentsMixin {
	private static final int IXNENEX_MAX_STACK_SIZE = 5120;

	@Inject(method = "register(Ljava/lang/String;Ljava/util/function/UnaryOperator;)Lnet/minecraft/core/component/DataComponentType;", at = @At("HEAD"), cancellable = true)
	private static <T> void ixnenex$overrideMaxStackSizeComponentType(String name, UnaryOperator<DataComponentType.Builder<T>> operator, CallbackInfoReturnable<DataComponentType<T>> cir) {
		// Every other component name goes through the normal registration untouched.
		if (!"max_stack_size".equals(name)) {
			return;
		}

		// The cast to T is unchecked. A saved value outside 1..5120 is rejected when it is
		// decoded.
		DataComponentType<T> type = (DataComponentType<T>) Registry.register(
			BuiltInRegistries.DATA_COMPONENT_TYPE,
			name,
			DataComponentType.<Integer>builder()
				.persistent(ExtraCodecs.intRange(1, IXNENEX_MAX_STACK_SIZE))
				.networkSynchronized(ByteBufCodecs.VAR_INT)
				.build()
		);

		// Setting the return value cancels the original method, so the caller's builder is never
		// registered under this name.
		cir.setReturnValue(type);
	}
}
