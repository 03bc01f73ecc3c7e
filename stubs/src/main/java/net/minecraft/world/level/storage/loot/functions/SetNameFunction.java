// Stand-in for Minecraft's SetNameFunction: gives the stack a custom name or an item name.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class SetNameFunction {
    private SetNameFunction() {
    }

    public static LootItemFunction.Builder setName(Component name, Target target) {
        return () -> (stack, random) -> {
            stack.set(target == Target.ITEM_NAME ? DataComponents.ITEM_NAME : DataComponents.CUSTOM_NAME, name);
            return stack;
        };
    }

    public enum Target {
        CUSTOM_NAME,
        ITEM_NAME
    }
}
