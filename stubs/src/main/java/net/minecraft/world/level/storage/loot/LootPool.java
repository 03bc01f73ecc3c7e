// Stand-in for Minecraft's LootPool: a named pool that rolls its entries; entry weights are not modelled.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootPoolSingletonContainer> entries;

    private LootPool(String name, NumberProvider rolls, List<LootPoolSingletonContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.entries = entries;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    /** Each roll picks one entry evenly and makes its stack. */
    public void addRandomItems(List<ItemStack> out, RandomSource random) {
        // Rolls come only from the roll provider here; Minecraft's LootPool first checks its
        // conditions and adds bonus rolls from luck.
        for (int roll = rolls.getInt(random); roll > 0 && !entries.isEmpty(); roll--) {
            out.add(entries.get(random.nextInt(entries.size())).createItemStack(random));
        }
    }

    public static class Builder {
        private final List<LootPoolSingletonContainer> entries = new ArrayList<>();
        private String name;
        private NumberProvider rolls = ConstantValue.exactly(1.0F);

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolSingletonContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(name, rolls, List.copyOf(entries));
        }
    }
}
