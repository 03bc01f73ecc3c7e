// Stand-in for NeoForge's TransactionContext: the open transaction changes are made in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    /** Runs the action if the transaction closes without a commit, latest first. */
    void onRollback(Runnable action);
}
