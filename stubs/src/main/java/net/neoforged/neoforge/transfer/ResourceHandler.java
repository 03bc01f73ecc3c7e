// Stand-in for NeoForge's ResourceHandler: indexed slots of some resource that can be inserted and extracted.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    int getAmountAsInt(int index);

    /** Returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Inserts into the slots in order until the amount is in. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        int inserted = 0;
        for (int i = 0; i < size() && inserted < amount; i++) {
            inserted += insert(i, resource, amount - inserted, transaction);
        }
        return inserted;
    }
}
