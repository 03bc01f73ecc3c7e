package com.ixnenex.events;

import com.ixnenex.init.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "ixnenex")
public final class WaistLanternHandler {

    /**
     * Number of positions kept per player after each tick. Older positions are removed from the
     * world if they still hold the light block.
     */
    private static final int TRAIL_LENGTH = 2;

    /**
     * Positions placed for each player, oldest first. An entry is dropped only by clearTrail,
     * which runs when a live, non-spectating player is ticked without a lantern, logs out or
     * leaves for another dimension.
     */
    private static final Map<UUID, ArrayDeque<BlockPos>> TRAILS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Dead or spectating players return early, so their light blocks stay until a later tick
        // reaches clearTrail.
        if (!player.isAlive() || player.isSpectator()) {
            return;
        }

        if (!hasHotbarLantern(player)) {
            clearTrail(level, player.getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
            return;
        }

        Block lightBlock = ModBlocks.WAIST_LANTERN_LIGHT.get();

        // Top-of-body attached lantern: always place at body position.
        BlockPos base = BlockPos.containing(player.getX(), player.getY() + 0.8D, player.getZ());
        placeLight(level, player.getUUID(), lightBlock, base);

        // While moving, also light slightly ahead for smoother presentation.
        Vec3 vel = player.getDeltaMovement();
        // The threshold is squared speed: 0.01 means above 0.1 blocks per tick. The ahead point is
        // 0.8 of this tick's horizontal velocity.
        if (vel.lengthSqr() > 0.01D) {
            BlockPos ahead = BlockPos.containing(player.getX() + vel.x * 0.8D, player.getY() + 0.8D, player.getZ() + vel.z * 0.8D);
            placeLight(level, player.getUUID(), lightBlock, ahead);
        }

        ArrayDeque<BlockPos> trail = TRAILS.get(player.getUUID());
        if (trail == null) {
            return;
        }

        // Keep only a tiny trail and clean old positions.
        while (trail.size() > TRAIL_LENGTH) {
            BlockPos old = trail.removeFirst();
            BlockState state = level.getBlockState(old);
            // A position is removed only if it still holds this light block, so anything placed
            // over it since is kept, and only if no newer entry lists it: standing still while
            // moving slowly gives [body, ahead, body, ahead], whose two oldest are still lit.
            if (state.getBlock() == lightBlock && !trail.contains(old)) {
                level.removeBlock(old, false);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The player is still in its level here, so the light blocks it left are found there.
        if (event.getEntity().level() instanceof ServerLevel level) {
            clearTrail(level, event.getEntity().getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
        }
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Fired before the move, so the trail is cleared in the dimension that holds it.
        if (event.getEntity() instanceof Player player && player.level() instanceof ServerLevel level) {
            clearTrail(level, player.getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
        }
    }

    private static boolean hasHotbarLantern(Player player) {
        // True when a lantern is in the main hand, the offhand or any hotbar slot.
        ItemStack main = player.getMainHandItem();
        if (!main.isEmpty() && (main.is(Items.LANTERN) || main.is(Items.SOUL_LANTERN))) {
            return true;
        }

        ItemStack off = player.getOffhandItem();
        if (!off.isEmpty() && (off.is(Items.LANTERN) || off.is(Items.SOUL_LANTERN))) {
            return true;
        }

        Inventory inv = player.getInventory();
        // Slots 0 to 8 are the hotbar.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(Items.LANTERN) || stack.is(Items.SOUL_LANTERN)) {
                // Hotbar fallback so the effect still works if the player has a lantern bar.
                return true;
            }
        }
        return false;
    }

    private static void clearTrail(ServerLevel level, UUID playerId, Block lightBlock) {
        ArrayDeque<BlockPos> trail = TRAILS.remove(playerId);
        if (trail == null || trail.isEmpty()) {
            return;
        }
        while (!trail.isEmpty()) {
            BlockPos pos = trail.removeFirst();
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() == lightBlock) {
                level.removeBlock(pos, false);
            }
        }
    }

    private static void placeLight(ServerLevel level, UUID playerId, Block lightBlock, BlockPos desired) {
        BlockPos pos = findPlaceable(level, lightBlock, desired);
        if (pos == null) {
            return;
        }

        BlockState existing = level.getBlockState(pos);
        if (!(existing.isAir() || existing.getBlock() == lightBlock)) {
            return;
        }

        if (existing.getBlock() != lightBlock) {
            // UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(pos, lightBlock.defaultBlockState(), Block.UPDATE_ALL);
        }

        // The capacity is only a sizing hint; the trail is trimmed to TRAIL_LENGTH each tick.
        ArrayDeque<BlockPos> trail = TRAILS.computeIfAbsent(playerId, k -> new ArrayDeque<>(TRAIL_LENGTH * 3));
        // De-duplicate exact same block consecutive entries to reduce cleanup cost.
        if (trail.isEmpty() || !pos.equals(trail.peekLast())) {
            trail.addLast(pos);
        }
    }

    /**
     * Returns the first candidate that is air or already this light block, checked in array order.
     * Returns null when all seven are occupied, and then nothing is placed.
     */
    private static BlockPos findPlaceable(ServerLevel level, Block lightBlock, BlockPos base) {
        // Try exact, then a few nearby candidates so light is not too picky around terrain.
        BlockPos[] candidates = {
                base,
                base.above(),
                base.below(),
                base.north(),
                base.south(),
                base.east(),
                base.west()
        };

        for (BlockPos p : candidates) {
            BlockState state = level.getBlockState(p);
            if (state.isAir() || state.getBlock() == lightBlock) {
                return p;
            }
        }
        return null;
    }
}
