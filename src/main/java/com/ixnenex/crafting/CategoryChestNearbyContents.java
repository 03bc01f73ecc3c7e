/*
 * Exposes a get/set pair for an int-to-int map of nearby category-chest counts.
 */
package com.ixnenex.crafting;

import it.unimi.dsi.fastutil.ints.Int2IntMap;

public interface CategoryChestNearbyContents {
	Int2IntMap ixnenex$getNearbyCategoryChestCounts();

	void ixnenex$setNearbyCategoryChestCounts(Int2IntMap counts);
}
