/*
 * Keeps each server player's client informed of the crafting ingredients stored in nearby category
 * chests while that player has a crafting menu open. On each player tick, the handler throttles
 * work using the last recorded scan time. It then scans a cube around the player, totals the
 * usable stacks by item id, and sends the totals only when they differ from the last map sent. Two
 * static UUID-keyed maps hold this per-player state. Both entries are removed whenever the open
 * menu is not a crafting menu, so reopening one triggers an immediate scan and send.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModBlocks;
import com.ixnenex.network.CategoryChestContentsS2CPayload;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "ixnenex")
public final class CategoryChestCraftingSyncHandler {
    private CategoryChestCraftingSyncHandler() {
    }

    /**
     * The scan covers a cube 31 blocks per side, which is 29,791 positions per scan.
     */
    private static final int RADIUS = 15;
    /**
     * This is the minimum number of game ticks between two scans for the same player.
     */
    private static final int INTERVAL_TICKS = 5;

    /**
     * Holds the last totals sent to each player and is compared against fresh totals to suppress
     * unchanged sends.
     */
    private static final Map<UUID, Int2IntOpenHashMap> LAST_SENT = new HashMap<>();
    /**
     * Holds the game time of each player's last scan, whether or not that scan led to a send.
     */
    private static final Map<UUID, Long> LAST_SYNC_TIME = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Dropping both entries here also stops the maps from keeping data for players who are not
        // crafting.
        if (!(player.containerMenu instanceof CraftingMenu)) {
            UUID id = player.getUUID();
            LAST_SENT.remove(id);
            LAST_SYNC_TIME.remove(id);
            return;
        }

        long gameTime = level.getGameTime();
        UUID playerId = player.getUUID();

        Long lastTime = LAST_SYNC_TIME.get(playerId);
        // Example: a last scan at time 100 skips ticks 101 to 104 and scans again at 105.
        if (lastTime != null && gameTime - lastTime < INTERVAL_TICKS) {
            return;
        }
        // The time is recorded before scanning, so a scan whose totals are unchanged still waits
        // the full interval.
        LAST_SYNC_TIME.put(playerId, gameTime);

        Int2IntOpenHashMap counts = computeNearbyCategoryChestCounts(level, player.blockPosition(), RADIUS);

        Int2IntOpenHashMap lastSent = LAST_SENT.get(playerId);
        // The maps compare entry by entry, so an identical tally sends nothing.
        if (lastSent != null && lastSent.equals(counts)) {
            return;
        }

        // A separate copy is stored so the saved map is not the instance handed to the payload.
        LAST_SENT.put(playerId, new Int2IntOpenHashMap(counts));
        PacketDistributor.sendToPlayer(player, new CategoryChestContentsS2CPayload(counts));
    }

    /**
     * Returns a map from numeric item registry id to total count, summed over every category chest
     * within the cube. Positions in unloaded chunks are skipped without loading them. A block
     * counts only if it is a category chest whose block entity is a ChestBlockEntity.
     */
    private static Int2IntOpenHashMap computeNearbyCategoryChestCounts(ServerLevel level, BlockPos center, int radius) {
        Int2IntOpenHashMap totals = new Int2IntOpenHashMap();

        for (int ox = -radius; ox <= radius; ox++) {
            for (int oy = -radius; oy <= radius; oy++) {
                for (int oz = -radius; oz <= radius; oz++) {
                    BlockPos pos = center.offset(ox, oy, oz);
                    if (!level.hasChunkAt(pos)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(pos);
                    if (!state.is(ModBlocks.CATEGORY_CHEST.get())) {
                        continue;
                    }

                    BlockEntity be = level.getBlockEntity(pos);
                    if (!(be instanceof ChestBlockEntity chest)) {
                        continue;
                    }

                    int slots = chest.getContainerSize();
                    for (int slot = 0; slot < slots; slot++) {
                        ItemStack stack = chest.getItem(slot);
                        // Empty stacks, and stacks that Inventory.isUsableForCrafting rejects, add
                        // nothing.
                        if (stack.isEmpty() || !Inventory.isUsableForCrafting(stack)) {
                            continue;
                        }

                        int id = BuiltInRegistries.ITEM.getId(stack.getItem());
                        if (id < 0) {
                            continue;
                        }

                        // A missing id reads as 0, so the first stack of an item simply becomes
                        // its total.
                        int existing = totals.get(id);
                        int add = stack.getCount();
                        if (add <= 0) {
                            continue;
                        }

                        // Saturate at Integer.MAX_VALUE instead of overflowing
                        totals.put(id, existing > Integer.MAX_VALUE - add ? Integer.MAX_VALUE : (existing + add));
                    }
                }
            }
        }

        return totals;
    }
}
