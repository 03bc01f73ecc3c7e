/*
 * Adds state to the crafting table menu for category chests. On the client it holds a cache of
 * nearby chest contents, as item ids mapped to counts, that is set and read through the
 * CategoryChestNearbyContents methods and cleared when the menu closes. On the server it records,
 * for each crafting grid slot, how many items were supplied from chests. When the menu is removed,
 * the recorded amount still in each slot is pushed back into category chests within 15 blocks
 * through the item capability. The grid shrinks by what the chests accept, and the injection at
 * HEAD makes this happen before the rest of removed handles the grid.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.init.ModBlocks;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin implements CategoryChestCraftingTracker, CategoryChestNearbyContents {

    @Shadow
    protected abstract Player owner();

    @Shadow
    public abstract List<Slot> getInputGridSlots();

    /**
     * Holds per-slot counts indexed by each grid slot's container index; it is created on first
     * use and replaced whenever the grid size changes.
     */
    @Unique
    private int[] ixnenex$chestSupplied;

    /**
     * Keyed by registry item id and created on first use, so neither accessor ever hands out null.
     */
    @Unique
    private Int2IntOpenHashMap ixnenex$nearbyCounts;

    @Override
    public Int2IntMap ixnenex$getNearbyCategoryChestCounts() {
        if (ixnenex$nearbyCounts == null) {
            ixnenex$nearbyCounts = new Int2IntOpenHashMap();
        }
        return ixnenex$nearbyCounts;
    }

    @Override
    public void ixnenex$setNearbyCategoryChestCounts(Int2IntMap counts) {
        if (ixnenex$nearbyCounts == null) {
            ixnenex$nearbyCounts = new Int2IntOpenHashMap();
        }
        // Replaces the cache rather than merging into it: the old entries are cleared first, so a
        // null or empty argument leaves an empty cache, and entries are copied into this map.
        ixnenex$nearbyCounts.clear();
        if (counts != null && !counts.isEmpty()) {
            ixnenex$nearbyCounts.putAll(counts);
        }
    }

    @Unique
    private int[] ixnenex$getOrCreateChestSupplied() {
        // The array length is the grid slot count but never below 9. If that count changes, a new
        // zeroed array replaces the old one and any recorded amounts are lost.
        int size = 9;
        List<Slot> gridSlots = getInputGridSlots();
        if (gridSlots != null && !gridSlots.isEmpty()) {
            size = Math.max(9, gridSlots.size());
        }
        if (ixnenex$chestSupplied == null || ixnenex$chestSupplied.length != size) {
            ixnenex$chestSupplied = new int[size];
        }
        return ixnenex$chestSupplied;
    }

    @Override
    public void ixnenex$addChestSupplied(int craftSlotIndex, int amount) {
        // Non-positive amounts and out-of-range slot indices are ignored, and the stored count
        // never drops below zero.
        if (amount <= 0) {
            return;
        }
        int[] arr = ixnenex$getOrCreateChestSupplied();
        if (craftSlotIndex < 0 || craftSlotIndex >= arr.length) {
            return;
        }
        arr[craftSlotIndex] = Math.max(0, arr[craftSlotIndex] + amount);
    }

    @Override
    public void ixnenex$removeChestSupplied(int craftSlotIndex, int amount) {
        if (amount <= 0) {
            return;
        }
        int[] arr = ixnenex$getOrCreateChestSupplied();
        if (craftSlotIndex < 0 || craftSlotIndex >= arr.length) {
            return;
        }
        // Removal floors at zero, so removing 5 from a slot that recorded 3 leaves 0, not -2.
        arr[craftSlotIndex] = Math.max(0, arr[craftSlotIndex] - amount);
    }

    @Override
    public int ixnenex$getChestSupplied(int craftSlotIndex) {
        int[] arr = ixnenex$getOrCreateChestSupplied();
        // An out-of-range index reads as nothing supplied.
        if (craftSlotIndex < 0 || craftSlotIndex >= arr.length) {
            return 0;
        }
        return arr[craftSlotIndex];
    }

    @Inject(method = "removed(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"))
    private void ixnenex$returnChestItemsOnClose(Player player, CallbackInfo ci) {
        if (player == null) {
            return;
        }

        if (player.level().isClientSide()) {
            // Clear any cached nearby-chest contents when the crafting UI closes.
            // This prevents stale "craftable" counts from lingering on the client.
            if (ixnenex$nearbyCounts != null) {
                ixnenex$nearbyCounts.clear();
            }
            return;
        }

        // Only return items that are currently still present in the crafting grid slots.
        // This avoids duplicating items that already shift-clicked into the player inventory.
        if (player.level().isClientSide()) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Indices come from the recorded array, whose length follows the current grid size.
        int[] arr = ixnenex$getOrCreateChestSupplied();
        List<Slot> gridSlots = getInputGridSlots();
        if (gridSlots == null || gridSlots.isEmpty()) {
            return;
        }

        BlockPos center = player.blockPosition();
        int radius = 15;

        for (int i = 0; i < gridSlots.size(); i++) {
            Slot gridSlot = gridSlots.get(i);
            if (gridSlot == null) {
                continue;
            }
            // The slot's container index, not its position in the list, selects the recorded
            // count.
            int craftSlotIndex = gridSlot.getContainerSlot();
            if (craftSlotIndex < 0 || craftSlotIndex >= arr.length) {
                continue;
            }
            int chestCount = arr[craftSlotIndex];
            if (chestCount <= 0) {
                continue;
            }

            ItemStack stack = gridSlot.getItem();
            if (stack.isEmpty()) {
                // An emptied slot has nothing left to return, so its record is reset.
                arr[craftSlotIndex] = 0;
                continue;
            }

            // Only the smaller of the recorded chest amount and what is still in the slot goes
            // back; 5 recorded with 3 left in the slot returns 3.
            int toReturn = Math.min(chestCount, stack.getCount());
            if (toReturn <= 0) {
                arr[craftSlotIndex] = 0;
                continue;
            }

            // A copy is offered so the grid stack changes only after the chests report how much
            // they accepted.
            ItemStack returnStack = stack.copy();
            returnStack.setCount(toReturn);

            int inserted = insertIntoNearbyCategoryChests(level, center, radius, returnStack);
            if (inserted > 0) {
                // Remove the inserted amount from the crafting grid.
                stack.shrink(inserted);
                // If the chests accept only part, the rest stays in the grid and its count stays
                // in the record.
                gridSlot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
                arr[craftSlotIndex] = Math.max(0, arr[craftSlotIndex] - inserted);
            }
        }
    }

    @Unique
    private static int insertIntoNearbyCategoryChests(ServerLevel level, BlockPos center, int radius, ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        ItemResource resource = ItemResource.of(stack);
        if (resource.isEmpty()) {
            return 0;
        }

        int remaining = stack.getCount();
        for (int dx = -radius; dx <= radius && remaining > 0; dx++) {
            for (int dy = -radius; dy <= radius && remaining > 0; dy++) {
                for (int dz = -radius; dz <= radius && remaining > 0; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (!level.hasChunkAt(pos)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (!state.is(ModBlocks.CATEGORY_CHEST.get())) {
                        continue;
                    }

                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity == null) {
                        continue;
                    }
                    ResourceHandler<ItemResource> handler = level.getCapability(
                            Capabilities.Item.BLOCK,
                            pos,
                            state,
                            blockEntity,
                            null
                    );
                    if (handler == null) {
                        continue;
                    }

                    // Each chest gets its own root transaction, committed only when it accepted
                    // something; otherwise closing the transaction discards it.
                    try (Transaction transaction = Transaction.openRoot()) {
                        int inserted = handler.insert(resource, remaining, transaction);
                        if (inserted > 0) {
                            transaction.commit();
                            remaining -= inserted;
                        }
                    }
                }
            }
        }

        // This is the original count minus what is left, which is 0 when no chest had room.
        return stack.getCount() - remaining;
    }
}
