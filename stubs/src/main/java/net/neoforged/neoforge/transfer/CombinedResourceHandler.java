// Stand-in for NeoForge's CombinedResourceHandler: several handlers' slots one after another.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class CombinedResourceHandler<T> implements ResourceHandler<T> {
    private final ResourceHandler<T>[] handlers;

    @SafeVarargs
    public CombinedResourceHandler(ResourceHandler<T>... handlers) {
        this.handlers = handlers;
    }

    @Override
    public int size() {
        int size = 0;
        for (ResourceHandler<T> handler : handlers) {
            size += handler.size();
        }
        return size;
    }

    /** Calls the action with the handler that holds the combined index and the index within it. */
    private <R> R at(int index, java.util.function.BiFunction<ResourceHandler<T>, Integer, R> action) {
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) {
                return action.apply(handler, index);
            }
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException("Slot " + index + " out of bounds");
    }

    @Override
    public T getResource(int index) {
        return at(index, ResourceHandler::getResource);
    }

    @Override
    public int getAmountAsInt(int index) {
        return at(index, ResourceHandler::getAmountAsInt);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return at(index, (handler, i) -> handler.insert(i, resource, amount, transaction));
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return at(index, (handler, i) -> handler.extract(i, resource, amount, transaction));
    }
}
