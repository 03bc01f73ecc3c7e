// Stand-in for Minecraft's LootPoolSingletonContainer: a loot entry that makes one stack, then applies its functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer {
    private final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(List<LootItemFunction> functions) {
        this.functions = functions;
    }

    protected abstract ItemStack createBaseStack();

    /**
     * Functions run in the order they were added, each given the previous result; entry conditions
     * are not checked here, unlike the game.
     */
    public ItemStack createItemStack(RandomSource random) {
        ItemStack stack = createBaseStack();
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, random);
        }
        return stack;
    }

    protected static Builder<?> simpleBuilder(Function<List<LootItemFunction>, LootPoolSingletonContainer> constructor) {
        return new SimpleBuilder(constructor);
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected final List<LootItemFunction> functions = new ArrayList<>();

        protected abstract T getThis();

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        public abstract LootPoolSingletonContainer build();
    }

    private static final class SimpleBuilder extends Builder<SimpleBuilder> {
        private final Function<List<LootItemFunction>, LootPoolSingletonContainer> constructor;

        private SimpleBuilder(Function<List<LootItemFunction>, LootPoolSingletonContainer> constructor) {
            this.constructor = constructor;
        }

        @Override
        protected SimpleBuilder getThis() {
            return this;
        }

        @Override
        public LootPoolSingletonContainer build() {
            return constructor.apply(List.copyOf(functions));
        }
    }
}
