// Stand-in for NeoForge's ItemResource: an item with its components, without a count.
package net.neoforged.neoforge.transfer.item;

import java.util.Objects;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(Items.AIR, DataComponentPatch.EMPTY);
    private final Item item;
    private final DataComponentPatch components;

    private ItemResource(Item item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.getItem(), stack.getComponentsPatch());
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public Item getItem() {
        return item;
    }

    public boolean isComponentsPatchEmpty() {
        return components.isEmpty();
    }

    public boolean matches(ItemStack stack) {
        return equals(of(stack));
    }

    public ItemStack toStack(int count) {
        ItemStack stack = new ItemStack(item, count);
        stack.applyComponents(components);
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && item == other.item && components.equals(other.components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, components);
    }
}
