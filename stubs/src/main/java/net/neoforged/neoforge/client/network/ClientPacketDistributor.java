// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to its server player.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        // Delivery goes through PayloadRegistrar.deliver to client.serverPlayer in the same
        // process, rather than over the network connection as in NeoForge.
        PayloadRegistrar.deliver(PayloadRegistrar.TO_SERVER, payload, client.serverPlayer);
        for (CustomPacketPayload more : payloads) {
            PayloadRegistrar.deliver(PayloadRegistrar.TO_SERVER, more, client.serverPlayer);
        }
    }
}
