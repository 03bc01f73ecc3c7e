// Stand-in for NeoForge's IPayloadContext: who received a payload, and where its work runs.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player. */
    Player player();

    /** Runs the work on the receiving side's main thread; the stand-in host has only that thread. */
    void enqueueWork(Runnable work);
}
