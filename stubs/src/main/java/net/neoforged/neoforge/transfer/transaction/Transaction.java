// Stand-in for NeoForge's Transaction: changes made in it are undone unless it is committed before it closes.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> OPEN = new ThreadLocal<>();
    private final Deque<Runnable> rollbacks = new ArrayDeque<>();
    private boolean committed;

    private Transaction() {
    }

    /** Only one root transaction may be open on a thread at a time. */
    public static Transaction openRoot() {
        if (OPEN.get() != null) {
            throw new IllegalStateException("A root transaction is already open on this thread");
        }
        Transaction transaction = new Transaction();
        OPEN.set(transaction);
        return transaction;
    }

    @Override
    public void onRollback(Runnable action) {
        rollbacks.push(action);
    }

    public void commit() {
        committed = true;
    }

    @Override
    public void close() {
        OPEN.remove();
        if (!committed) {
            rollbacks.forEach(Runnable::run);
        }
    }
}
