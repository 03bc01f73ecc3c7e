/*
 * Adds ClientSetup.registerRenderers as a mod-bus listener, since that method carries no
 * @SubscribeEvent annotation.
 */
package com.ixnenex.client;

import net.neoforged.bus.api.IEventBus;

public final class ClientModBusRegistrar {

    private ClientModBusRegistrar() {}

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::registerRenderers);
    }
}
