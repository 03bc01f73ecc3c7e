/*
 * Makes the recipe book's server-side grid filling use category chests near the player as an extra
 * ingredient source, and returns their items when the grid is cleared. Before an ingredient is
 * moved from the player's inventory, moveItemToGrid first tries to fill the grid slot from chests
 * and reports only what is still needed. Pulled counts are recorded per grid slot when the open
 * menu implements the tracker. At the head of clearGrid, up to each slot's recorded count is
 * inserted into chests found by scanning a cube around the player, and the record is lowered by
 * what the chests accepted.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestSupply;
import com.ixnenex.init.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlaceRecipe.class)
public abstract class ServerPlaceRecipeMixin {
	@Shadow
	@Final
	private Inventory inventory;

	@Shadow
	@Final
	private List<Slot> slotsToClear;

	@Inject(method = "clearGrid()V", at = @At("HEAD"))
	private void ixnenex$returnChestItemsBeforeClear(CallbackInfo ci) {
		if (this.inventory == null) {
			return;
		}
		Player player = this.inventory.player;
		if (player == null) {
			return;
		}
		// Chest access is server-side only.
		if (player.level().isClientSide()) {
			return;
		}
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}
		if (!(player.containerMenu instanceof CraftingMenu)) {
			return;
		}

		CategoryChestCraftingTracker tracker = null;
		if (player.containerMenu instanceof CategoryChestCraftingTracker t) {
			tracker = t;
		} else {
			// Without a tracker there is no record of chest-supplied items, so nothing is sent
			// back.
			return;
		}

		BlockPos center = player.blockPosition();
		int radius = 15;

		if (this.slotsToClear == null) {
			return;
		}

		for (Slot slot : this.slotsToClear) {
			if (slot == null) {
				continue;
			}
			int craftSlotIndex = slot.getContainerSlot();
			// The crafting container index is the same key that moveItemToGrid and the result slot
			// use for the record.
			int chestCount = tracker.ixnenex$getChestSupplied(craftSlotIndex);
			if (chestCount <= 0) {
				continue;
			}

			ItemStack stack = slot.getItem();
			// An empty slot has nothing to send back, so its whole record is dropped.
			if (stack.isEmpty()) {
				tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
				continue;
			}

			// No more than the slot holds is returned, e.g. 5 recorded with 3 present sends 3.
			int toReturn = Math.min(chestCount, stack.getCount());
			if (toReturn <= 0) {
				tracker.ixnenex$removeChestSupplied(craftSlotIndex, chestCount);
				continue;
			}

			ItemStack returnStack = stack.copy();
			returnStack.setCount(toReturn);

			int inserted = insertIntoNearbyCategoryChests(level, center, radius, returnStack);
			// If no chest accepts anything, the slot and the record stay as they are and the
			// original clear handles the items.
			if (inserted <= 0) {
				continue;
			}

			// Only what the chests accepted leaves the slot; the rest stays for the original
			// clear.
			stack.shrink(inserted);
			slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
			tracker.ixnenex$removeChestSupplied(craftSlotIndex, inserted);
		}
	}

	@Inject(method = "moveItemToGrid(Lnet/minecraft/world/inventory/Slot;Lnet/minecraft/core/Holder;I)I", at = @At("HEAD"), cancellable = true)
	private void ixnenex$pullFromNearbyCategoryChests(Slot gridSlot, Holder<Item> ingredient, int amount, CallbackInfoReturnable<Integer> cir) {
		if (amount <= 0) {
			return;
		}
		if (this.inventory == null) {
			return;
		}
		Player player = this.inventory.player;
		if (player == null) {
			return;
		}
		// Only pull from nearby chests when the player has a crafting menu open, and only on the server.
		if (player.level().isClientSide()) {
			return;
		}
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}
		if (!(player.containerMenu instanceof CraftingMenu)) {
			return;
		}

		ItemStack current = gridSlot.getItem();
		// An empty slot uses the ingredient's default max, while a filled slot uses its stack's
		// own max, which a max_stack_size component can change.
		int max = current.isEmpty()
			? ingredient.value().getDefaultMaxStackSize()
			: current.getMaxStackSize();
		// Example: a request of 10 with 60 of 64 already in the slot gives room 4.
		int room = current.isEmpty() ? Math.min(amount, max) : Math.min(amount, Math.max(0, max - current.getCount()));
		if (room <= 0) {
			// Nothing to place locally; don't scan.
			cir.setReturnValue(amount);
			return;
		}

		// Only stacks like the slot's (a plain stack when it is empty) are pulled, so a named,
		// damaged or enchanted copy keeps its data in the chest.
		ItemResource wanted = ItemResource.of(current.isEmpty() ? new ItemStack(ingredient.value()) : current);
		int pulled = CategoryChestSupply.pullFromNearbyCategoryChests(level, player.blockPosition(), 15, wanted, room);
		// When the chests supply nothing, the original method runs unchanged.
		if (pulled <= 0) {
			return;
		}

		if (current.isEmpty()) {
			ItemStack placed = new ItemStack(ingredient.value());
			placed.setCount(pulled);
			gridSlot.set(placed);
		} else {
			current.grow(pulled);
			gridSlot.set(current);
		}

		// Record which portion came from category chests so only those items are
		// returned when the grid is cleared.
		if (player.containerMenu instanceof CategoryChestCraftingTracker tracker) {
			tracker.ixnenex$addChestSupplied(gridSlot.getContainerSlot(), pulled);
		}

		// Cancels the original and returns the part of the request that the chests did not cover.
		cir.setReturnValue(amount - pulled);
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

					ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, state, blockEntity, null);
					if (handler == null) {
						continue;
					}

					// Each insert runs in its own root transaction, and closing it without a
					// commit discards an attempt that moved nothing.
					try (Transaction transaction = Transaction.openRoot()) {
						int inserted = handler.insert(resource, remaining, transaction);
						if (inserted <= 0) {
							continue;
						}
						transaction.commit();
						remaining -= inserted;
					}
				}
			}
		}

		// Returns the count actually stored, e.g. 8 offered with 3 left over returns 5.
		return stack.getCount() - remaining;
	}
}
