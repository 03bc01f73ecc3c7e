/*
 * Sends a block position to the client, which turns the player's view toward that block's center.
 * The three coordinates travel as var-ints. On the main thread, the handler computes yaw and pitch
 * from the eye position to the target and writes them to both the current and the previous
 * rotation fields.
 */
package com.ixnenex.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: aim the player's view at the center of the given block.
 */
public record MetalDetectorLookS2CPayload(int x, int y, int z) implements CustomPacketPayload {

    public static final Type<MetalDetectorLookS2CPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("ixnenex", "metal_detector_look_s2c"));

    public static final StreamCodec<FriendlyByteBuf, MetalDetectorLookS2CPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public MetalDetectorLookS2CPayload decode(FriendlyByteBuf buf) {
                    int x = buf.readVarInt();
                    int y = buf.readVarInt();
                    int z = buf.readVarInt();
                    return new MetalDetectorLookS2CPayload(x, y, z);
                }

                @Override
                public void encode(FriendlyByteBuf buf, MetalDetectorLookS2CPayload payload) {
                    buf.writeVarInt(payload.x);
                    buf.writeVarInt(payload.y);
                    buf.writeVarInt(payload.z);
                }
            };

    @Override
    public Type<MetalDetectorLookS2CPayload> type() {
        return TYPE;
    }

    public static void handle(MetalDetectorLookS2CPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof Player player)) {
                return;
            }
            Vec3 from = player.getEyePosition();
            // Adding 0.5 aims at the block center; e.g. block (10, 64, -3) becomes (10.5, 64.5,
            // -2.5).
            Vec3 to = new Vec3(payload.x + 0.5, payload.y + 0.5, payload.z + 0.5);
            Vec3 delta = to.subtract(from);
            double dx = delta.x;
            double dy = delta.y;
            double dz = delta.z;
            // h is the horizontal distance, used as the adjacent side when computing pitch.
            double h = Math.sqrt(dx * dx + dz * dz);
            // When the target sits at the eye position the angles are undefined, so the view is
            // left unchanged.
            if (h < 1.0E-6 && Math.abs(dy) < 1.0E-6) {
                return;
            }
            // Radians to degrees, using the float-precision factor
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0f;
            // Pitch is negated because it grows when looking down: a target above the eye (dy > 0)
            // gives a negative pitch.
            float pitch = (float) (-(Mth.atan2(dy, h) * Mth.RAD_TO_DEG));
            // With yaw 0 facing +z, a target straight along +z (dx 0, dz > 0) gives atan2 of 90
            // degrees, minus 90 gives 0.
            player.setYRot(yaw);
            player.setXRot(pitch);
            // Setting the previous-tick rotations too makes the turn apply at once instead of
            // being interpolated from the old angles.
            player.yRotO = yaw;
            player.xRotO = pitch;
        });
    }
}
