/*
 * Keeps all of FishingRodItem's behaviour unchanged; the class only gives the rod an item type of
 * its own.
 */
package com.ixnenex.item;

import net.minecraft.world.item.FishingRodItem;

/**
 * A fishing rod. AutoFishingRodHandler reels it in when a fish bites and sends the catch to nearby
 * chests, all through this rod's own use.
 */
public class AutoFishingRodItem extends FishingRodItem {

    public AutoFishingRodItem(Properties properties) {
        super(properties);
    }
}
