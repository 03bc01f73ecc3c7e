/*
 * Carries the client's yaw and pitch in degrees to the server as two floats. The handler forwards
 * them to SwordWaveHandler.trySpawnWave along with the sending player and its server level. Unlike
 * the trade-reset handler, it calls trySpawnWave directly rather than through enqueueWork.
 */
package com.ixnenex.network;

import com.ixnenex.events.SwordWaveHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: spawn sword wave with the client's look direction.
 */
public record SwordWaveC2SPayload(float yawDegrees, float pitchDegrees) implements CustomPacketPayload {
    public static final Type<SwordWaveC2SPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("ixnenex", "sword_wave_c2s"));

    public static final StreamCodec<FriendlyByteBuf, SwordWaveC2SPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SwordWaveC2SPayload decode(FriendlyByteBuf buf) {
                    // Yaw is read before pitch, matching the write order in encode; changing the
                    // order on only one side would swap the two angles.
                    return new SwordWaveC2SPayload(buf.readFloat(), buf.readFloat());
                }

                @Override
                public void encode(FriendlyByteBuf buf, SwordWaveC2SPayload payload) {
                    buf.writeFloat(payload.yawDegrees);
                    buf.writeFloat(payload.pitchDegrees);
                }
            };

    @Override
    public Type<SwordWaveC2SPayload> type() {
        return TYPE;
    }

    public static void handle(SwordWaveC2SPayload payload, IPayloadContext context) {
        // Payloads whose context player is not a server player are ignored.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The angles are forwarded exactly as received, and the trailing "c2s" string is passed to
        // trySpawnWave unchanged.
        SwordWaveHandler.trySpawnWave(player, level, payload.yawDegrees(), payload.pitchDegrees(), "c2s");
    }
}
