// Stand-in for Minecraft's SetItemCountFunction: sets the stack's count from a number provider.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public final class SetItemCountFunction {
    private SetItemCountFunction() {
    }

    public static LootItemFunction.Builder setCount(NumberProvider count) {
        // Returns a copy with the new count, where the game sets the count on the stack it is
        // given.
        return () -> (stack, random) -> stack.copyWithCount(count.getInt(random));
    }
}
