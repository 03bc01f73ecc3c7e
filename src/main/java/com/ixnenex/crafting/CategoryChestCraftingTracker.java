package com.ixnenex.crafting;

/**
 * Per-state-id counts of chest-supplied amounts, raised by add and lowered by remove.
 */
public interface CategoryChestCraftingTracker {
	void ixnenex$addChestSupplied(int stateId, int amount);

	void ixnenex$removeChestSupplied(int stateId, int amount);

	int ixnenex$getChestSupplied(int stateId);
}
