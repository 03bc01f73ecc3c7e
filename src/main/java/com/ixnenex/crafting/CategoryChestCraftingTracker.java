package com.ixnenex.crafting;

/**
 * Per-crafting-grid-slot counts of chest-supplied amounts, raised by add and lowered by remove.
 */
public interface CategoryChestCraftingTracker {
	void ixnenex$addChestSupplied(int craftSlotIndex, int amount);

	void ixnenex$removeChestSupplied(int craftSlotIndex, int amount);

	int ixnenex$getChestSupplied(int craftSlotIndex);
}
