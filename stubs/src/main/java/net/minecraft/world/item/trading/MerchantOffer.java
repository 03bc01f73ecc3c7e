// Stand-in for Minecraft's MerchantOffer: one trade, a cost for a result.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/**
 * Only a cost and a result, with no uses, price or experience.
 */
public record MerchantOffer(ItemStack cost, ItemStack result) {
}
