// Stand-in for NeoForge's VanillaContainerWrapper: a container's slots as a resource handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public int getAmountAsInt(int index) {
        return container.getItem(index).getCount();
    }

    /** Fills the slot up to the smaller of the item's and the container's stack limits. */
    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = container.getItem(index);
        // Unlike NeoForge's wrapper, this never asks the container's canPlaceItem, so any matching
        // item fits any slot.
        if (resource.isEmpty() || amount <= 0 || !current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        int limit = Math.min(container.getMaxStackSize(), resource.toStack(1).getMaxStackSize());
        int inserted = Math.min(amount, limit - current.getCount());
        if (inserted <= 0) {
            return 0;
        }
        change(index, resource.toStack(current.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = container.getItem(index);
        if (resource.isEmpty() || amount <= 0 || current.isEmpty() || !resource.matches(current)) {
            return 0;
        }
        int extracted = Math.min(amount, current.getCount());
        change(index, extracted == current.getCount() ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted), transaction);
        return extracted;
    }

    private void change(int index, ItemStack stack, TransactionContext transaction) {
        ItemStack before = container.getItem(index).copy();
        transaction.onRollback(() -> container.setItem(index, before));
        container.setItem(index, stack);
        container.setChanged();
    }
}
