/*
 * Carries an item-id-to-count map from server to client and, on the client, hands the decoded map
 * to the open container menu if that menu implements CategoryChestNearbyContents. On the wire it
 * is a var-int entry count followed by that many id/count var-int pairs. Decoding drops entries
 * with a negative id or a non-positive count, so the client only ever stores positive counts. The
 * handler runs on the main thread through enqueueWork and then marks the player's inventory as
 * changed.
 */
package com.ixnenex.network;

import com.ixnenex.crafting.CategoryChestNearbyContents;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: full map of item ID → count inside nearby category chest storage, for the open container.
 * Applied via {@link CategoryChestNearbyContents}.
 */
public record CategoryChestContentsS2CPayload(Int2IntMap itemIdToCount) implements CustomPacketPayload {
    public static final Type<CategoryChestContentsS2CPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("ixnenex", "category_chest_contents_s2c"));

    public static final StreamCodec<FriendlyByteBuf, CategoryChestContentsS2CPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public CategoryChestContentsS2CPayload decode(FriendlyByteBuf buf) {
                    int n = buf.readVarInt();
                    // Math.max keeps the initial capacity from going negative on a bad prefix, and
                    // a negative n also makes the loop run zero times, giving an empty map.
                    Int2IntOpenHashMap map = new Int2IntOpenHashMap(Math.max(0, n));
                    for (int i = 0; i < n; i++) {
                        int id = buf.readVarInt();
                        int c = buf.readVarInt();
                        // Both values of a pair are always read even when the pair is dropped, so
                        // the buffer stays aligned; e.g. the pair (5, 0) is consumed but not
                        // stored.
                        if (id >= 0 && c > 0) {
                            map.put(id, c);
                        }
                    }
                    return new CategoryChestContentsS2CPayload(map);
                }

                @Override
                public void encode(FriendlyByteBuf buf, CategoryChestContentsS2CPayload payload) {
                    Int2IntMap map = payload.itemIdToCount;
                    // The count written is the full map size, so any zero or negative entries are
                    // still sent and then discarded by decode.
                    buf.writeVarInt(map.size());
                    for (Int2IntMap.Entry e : map.int2IntEntrySet()) {
                        buf.writeVarInt(e.getIntKey());
                        buf.writeVarInt(e.getIntValue());
                    }
                }
            };

    @Override
    public Type<CategoryChestContentsS2CPayload> type() {
        return TYPE;
    }

    public static void handle(CategoryChestContentsS2CPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null) {
                return;
            }
            AbstractContainerMenu menu = player.containerMenu;
            // Menus that do not implement the interface ignore the counts; the payload's own map
            // object is passed in.
            if (menu instanceof CategoryChestNearbyContents provider) {
                provider.ixnenex$setNearbyCategoryChestCounts(payload.itemIdToCount);
            }
            // This runs whether or not the open menu accepted the counts.
            player.getInventory().setChanged();
        });
    }
}
