// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to the client paired with a player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Delivered to Minecraft.getInstance().player when it is paired with this server player; else nobody is connected. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, which sends over the player's connection, this stub encodes, decodes
        // and runs the client handler at once, on the calling thread.
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null || client.serverPlayer != player) {
            return;
        }
        PayloadRegistrar.deliver(PayloadRegistrar.TO_CLIENT, payload, client);
        for (CustomPacketPayload more : payloads) {
            PayloadRegistrar.deliver(PayloadRegistrar.TO_CLIENT, more, client);
        }
    }
}
