// Stand-in for FML's FMLCommonSetupEvent: common setup, with work queued to run after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> queued = new ArrayList<>();

    /**
     * Returns nothing and only stores the work; FML's enqueueWork returns a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        queued.add(work);
    }

    /** The work queued during the event, run by the loader once every listener has returned. */
    public List<Runnable> queuedWork() {
        return queued;
    }
}
