/*
 * Registers the four custom payloads of this package with NeoForge, pairing each type with its
 * codec and static handler: two go from client to server and two from server to client.
 */
package com.ixnenex.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {

    private ModNetworking() {
    }

    public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under the version string "1".
        PayloadRegistrar registrar = event.registrar("1");
        // playToServer handlers receive packets on the server, and the playToClient ones below
        // receive them on the client.
        registrar.playToServer(
                SwordWaveC2SPayload.TYPE,
                SwordWaveC2SPayload.STREAM_CODEC,
                (payload, context) -> SwordWaveC2SPayload.handle(payload, context)
        );
        registrar.playToServer(
                ResetVillagerTradesC2SPayload.TYPE,
                ResetVillagerTradesC2SPayload.STREAM_CODEC,
                (payload, context) -> ResetVillagerTradesC2SPayload.handle(payload, context)
        );
        registrar.playToClient(
                MetalDetectorLookS2CPayload.TYPE,
                MetalDetectorLookS2CPayload.STREAM_CODEC,
                (payload, context) -> MetalDetectorLookS2CPayload.handle(payload, context)
        );
        registrar.playToClient(
                CategoryChestContentsS2CPayload.TYPE,
                CategoryChestContentsS2CPayload.STREAM_CODEC,
                (payload, context) -> CategoryChestContentsS2CPayload.handle(payload, context)
        );
    }
}
