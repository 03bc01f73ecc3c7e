/*
 * Lets a client ask the server to regenerate the trades of the villager it is trading with,
 * sending no data. The handler checks a config switch and that the sender is a server player.
 * Then, on the main thread, it picks the nearest living villager within 8 blocks whose trading
 * player is the sender. That villager must be at level 1 with zero experience; its offers are
 * cleared so they are rebuilt, and the new ones are sent to the open merchant menu.
 */
package com.ixnenex.network;

import com.ixnenex.config.IxneNexConfig;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: reset the villager's trades while it is being traded with (first job level, no experience only).
 */
public record ResetVillagerTradesC2SPayload() implements CustomPacketPayload {
    public static final Type<ResetVillagerTradesC2SPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("ixnenex", "reset_villager_trades_c2s"));

    public static final StreamCodec<FriendlyByteBuf, ResetVillagerTradesC2SPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ResetVillagerTradesC2SPayload decode(FriendlyByteBuf buf) {
                    // The record has no fields, so decode reads nothing and encode writes nothing.
                    return new ResetVillagerTradesC2SPayload();
                }

                @Override
                public void encode(FriendlyByteBuf buf, ResetVillagerTradesC2SPayload payload) {}
            };

    @Override
    public Type<ResetVillagerTradesC2SPayload> type() {
        return TYPE;
    }

    public static void handle(ResetVillagerTradesC2SPayload payload, IPayloadContext context) {
        // The config is read before any work is queued; when disabled, the request is dropped
        // without a reply.
        if (!IxneNexConfig.villagerTradeRefreshEnabled()) {
            return;
        }
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        context.enqueueWork(() -> {
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            // Only an open merchant menu qualifies, so a request arriving after the trading screen
            // has closed does nothing.
            if (!(player.containerMenu instanceof MerchantMenu)) {
                return;
            }
            // Inflating the player's box by 8 bounds the search, and the filter keeps only living
            // villagers trading with this exact player.
            List<Villager> candidates = level.getEntitiesOfClass(
                    Villager.class,
                    player.getBoundingBox().inflate(8.0),
                    v -> v.getTradingPlayer() == player && v.isAlive()
            );
            if (candidates.isEmpty()) {
                return;
            }
            // If several match, the one closest by squared distance wins; the null fallback cannot
            // occur after the empty check above.
            Villager villager = candidates.stream()
                    .min(Comparator.comparingDouble(v -> v.distanceToSqr(player)))
                    .orElse(null);
            if (villager == null) {
                return;
            }
            // Any experience, or a level other than 1, blocks the reset, so villagers that have
            // already traded keep their offers.
            if (villager.getVillagerXp() != 0) {
                return;
            }
            if (villager.getVillagerData().level() != 1) {
                return;
            }
            // Clearing the offers makes the getOffers call below build a fresh set.
            villager.setOffers(null);
            MerchantOffers offers = villager.getOffers();
            // Sending to the current container id refreshes the client's open trading screen with
            // the new offers, level and experience.
            player.sendMerchantOffers(
                    player.containerMenu.containerId,
                    offers,
                    villager.getVillagerData().level(),
                    villager.getVillagerXp(),
                    villager.showProgressBar(),
                    villager.canRestock()
            );
        });
    }
}
