/*
 * Refills the crafting grid from nearby category chests after the player takes a crafted result.
 * At the head of onTake every grid slot is copied into a snapshot, and at the tail that snapshot
 * is compared with the grid. First, consumed counts are deducted from the menu's chest-supplied
 * record when the menu is a tracker. Then, unless a shift-click or swap craft set the flag, the
 * missing amount for each slot is pulled from chests around the player and put back into the grid.
 * The snapshot and the flag are instance state shared by these hooks, and the head hook must fill
 * the snapshot before the tail hook reads it.
 */
package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestCraftingTracker;
import com.ixnenex.crafting.CategoryChestSupply;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResultSlot.class)
public abstract class ResultSlotMixin {
	@Shadow
	@Final
	private CraftingContainer craftSlots;

	/**
	 * One copy per crafting container slot, taken at the head of onTake and indexed the same way.
	 */
	@Unique
	private ItemStack[] ixnenex$beforeTake;

	/**
	 * Set by the quick-craft and swap hooks, then read and cleared by the tail hook of onTake.
	 */
	@Unique
	private boolean ixnenex$quickCrafting;

	@Inject(
		method = "onQuickCraft(Lnet/minecraft/world/item/ItemStack;I)V",
		at = @At("HEAD")
	)
	private void ixnenex$markQuickCraft(ItemStack stack, int amount, CallbackInfo ci) {
		this.ixnenex$quickCrafting = true;
	}

	@Inject(
		method = "onSwapCraft(I)V",
		at = @At("HEAD")
	)
	private void ixnenex$markSwapCraft(int amount, CallbackInfo ci) {
		this.ixnenex$quickCrafting = true;
	}

	@Inject(
		method = "onTake(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V",
		at = @At("HEAD")
	)
	private void ixnenex$storeBeforeTake(Player player, ItemStack crafted, CallbackInfo ci) {
		int size = this.craftSlots.getContainerSize();
		ixnenex$beforeTake = new ItemStack[size];
		for (int i = 0; i < size; i++) {
			ItemStack stack = this.craftSlots.getItem(i);
			// Copies are kept because the grid's own stacks can change during the take, and a
			// shared reference would then show the after count.
			ixnenex$beforeTake[i] = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
		}
	}

	@Inject(
		method = "onTake(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V",
		at = @At("TAIL")
	)
	private void ixnenex$refillFromNearbyCategoryChests(Player player, ItemStack crafted, CallbackInfo ci) {
		if (player == null) {
			return;
		}

		if (player.level().isClientSide()) {
			return;
		}

		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}

		if (!(player.containerMenu instanceof CraftingMenu)) {
			return;
		}

		ItemStack[] before = this.ixnenex$beforeTake;
		if (before == null || before.length == 0) {
			return;
		}

		CategoryChestCraftingTracker tracker = null;
		if (player.containerMenu instanceof CategoryChestCraftingTracker t) {
			tracker = t;
		}

		// Both passes are bounded by the shorter of snapshot and grid, so neither index can go out
		// of range.
		int size = Math.min(before.length, this.craftSlots.getContainerSize());

		// Deduct consumed ingredients from the chest-supplied counts.
		for (int slot = 0; slot < size; slot++) {
			ItemStack beforeStack = before[slot];
			if (beforeStack.isEmpty()) {
				continue;
			}

			ItemStack afterStack = this.craftSlots.getItem(slot);
			int consumed = 0;
			if (afterStack.isEmpty()) {
				// exact consumption unknown; assume 1.
				consumed = 1;
			} else if (ItemStack.isSameItemSameComponents(beforeStack, afterStack)) {
				int afterCount = afterStack.getCount();
				int beforeCount = beforeStack.getCount();
				if (afterCount < beforeCount) {
					// Example: 10 before and 9 after gives 1 consumed, and the difference is
					// capped at 64.
					consumed = Math.min(64, beforeCount - afterCount);
				}
			}

			if (consumed > 0 && tracker != null) {
				tracker.ixnenex$removeChestSupplied(slot, consumed);
			}
		}

		// Skip refills for quick-crafting paths (shift-click / swap).
		if (this.ixnenex$quickCrafting) {
			this.ixnenex$beforeTake = null;
			this.ixnenex$quickCrafting = false;
			return;
		}

		BlockPos center = player.blockPosition();
		int radius = 15;

		for (int slot = 0; slot < size; slot++) {
			ItemStack beforeStack = before[slot];
			if (beforeStack.isEmpty()) {
				continue;
			}
			// Items with durability are never refilled.
			if (beforeStack.isDamageableItem()) {
				continue;
			}

			ItemStack afterStack = this.craftSlots.getItem(slot);
			int missing;
			if (afterStack.isEmpty()) {
				// An emptied slot asks for one item, matching what the deduction pass assumed.
				missing = 1;
			} else {
				if (!ItemStack.isSameItemSameComponents(beforeStack, afterStack)) {
					continue;
				}
				int afterCount = afterStack.getCount();
				int beforeCount = beforeStack.getCount();
				if (afterCount >= beforeCount) {
					continue;
				}
				missing = Math.min(64, beforeCount - afterCount);
			}

			if (missing <= 0) {
				continue;
			}

			// For an emptied slot, room is bounded by the snapshot's max stack size; otherwise it
			// is bounded by the space left, e.g. 3 missing with 62 of 64 present gives room 2.
			int room = afterStack.isEmpty()
				? Math.min(missing, beforeStack.getMaxStackSize())
				: Math.min(missing, Math.max(0, afterStack.getMaxStackSize() - afterStack.getCount()));

			if (room <= 0) {
				continue;
			}

			// A count-1 copy keeps the item and its components, so only matching stacks are
			// requested from chests.
			ItemStack template = beforeStack.copy();
			template.setCount(1);
			ItemResource resource = ItemResource.of(template);
			if (resource.isEmpty()) {
				continue;
			}

			// Asks for at most room items, searching with radius 15 around the player's block
			// position.
			int pulled = CategoryChestSupply.pullFromNearbyCategoryChests(level, center, radius, resource, room);
			if (pulled <= 0) {
				continue;
			}

			if (tracker != null) {
				// Recording the pull lets a later grid clear send exactly these items back to the
				// chests.
				tracker.ixnenex$addChestSupplied(slot, pulled);
			}

			// An emptied slot gets a fresh copy of the snapshot stack; a surviving stack is grown
			// and set again so the container sees the change.
			if (afterStack.isEmpty()) {
				ItemStack newStack = beforeStack.copy();
				newStack.setCount(pulled);
				this.craftSlots.setItem(slot, newStack);
			} else {
				afterStack.grow(pulled);
				this.craftSlots.setItem(slot, afterStack);
			}
		}

		this.ixnenex$beforeTake = null;
	}
}
