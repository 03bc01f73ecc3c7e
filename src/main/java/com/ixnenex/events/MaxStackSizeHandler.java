/*
 * Sets the default max stack size of every item that already stacks above 1 to the configured
 * size, clamped to 1..5120. Items that stack to 1 are left unchanged. The class has no subscriber
 * annotation, so this hook runs only if it is registered on the bus explicitly.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import net.minecraft.core.component.DataComponents;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

public final class MaxStackSizeHandler {
    private static final int IXNENEX_MAX_STACK_SIZE = 5120;

    private MaxStackSizeHandler() {}

    public static void onModifyDefaultComponents(ModifyDefaultComponentsEvent event) {
        int configured = IxneNexConfig.maxStackSize();
        // Example: a configured 10000 becomes 5120, and 0 or a negative value becomes 1.
        int target = Math.max(1, Math.min(IXNENEX_MAX_STACK_SIZE, configured));
        event.modifyMatching(
                item -> item.components().getOrDefault(DataComponents.MAX_STACK_SIZE, 1) > 1,
                builder -> builder.set(DataComponents.MAX_STACK_SIZE, target)
        );
    }
}
