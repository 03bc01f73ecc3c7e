/*
 * Turns an anvil pairing of the mod's auto fishing rod with a vanilla fishing rod, in either slot
 * order, into a copy of the auto rod carrying the vanilla rod's enchantments. Each donor
 * enchantment is checked against what the output supports and against the enchantments already on
 * it. Applied ones are merged by level and capped at their maximum. Every applied level and every
 * conflict adds to the XP price. The output gets the anvil's name text and a raised repair cost,
 * and the event receives the output, the XP cost and a material cost of one.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModItems;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

@EventBusSubscriber(modid = "ixnenex")
public class AutoFishingRodAnvilHandler {
	@SubscribeEvent
	public static void onAnvilUpdate(AnvilUpdateEvent event) {
		ItemStack left = event.getLeft();
		ItemStack right = event.getRight();

		if (left.isEmpty() || right.isEmpty()) {
			return;
		}

		boolean leftAuto = left.is(ModItems.AUTO_FISHING_ROD.get());
		boolean rightAuto = right.is(ModItems.AUTO_FISHING_ROD.get());
		boolean leftVanillaRod = left.is(Items.FISHING_ROD);
		boolean rightVanillaRod = right.is(Items.FISHING_ROD);

		// One must be the auto rod and the other a vanilla fishing rod
		if (!((leftAuto && rightVanillaRod) || (rightAuto && leftVanillaRod))) {
			return;
		}

		// The check above guarantees exactly one slot holds the auto rod and the other the vanilla
		// rod, so these two choices always pick different stacks.
		ItemStack baseAutoRod = leftAuto ? left : right;
		ItemStack donorRod = leftVanillaRod ? left : right;

		if (baseAutoRod.isEmpty() || donorRod.isEmpty()) {
			return;
		}

		// With no enchantments on the donor there is nothing to transfer, so the event is left
		// untouched and the anvil behaves as it otherwise would.
		ItemEnchantments donorEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(donorRod);
		if (donorEnchantments.isEmpty()) {
			return;
		}

		ItemStack output = baseAutoRod.copy();
		ItemEnchantments.Mutable outEnchantments =
				new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(output));

		// Summed as a long so that two large stored repair costs cannot overflow before the final
		// clamp.
		long repairCostSum = (long) baseAutoRod.getOrDefault(DataComponents.REPAIR_COST, 0)
				+ donorRod.getOrDefault(DataComponents.REPAIR_COST, 0);
		int extraCost = 0;
		boolean anyApplied = false;
		boolean anyIncompatible = false;

		for (Object2IntMap.Entry<Holder<Enchantment>> entry : donorEnchantments.entrySet()) {
			Holder<Enchantment> enchantmentHolder = entry.getKey();
			int existingLevel = outEnchantments.getLevel(enchantmentHolder);
			int donorLevel = entry.getIntValue();

			// Equal levels combine one higher and unequal levels keep the larger: existing 2 and
			// donor 2 give 3, while existing 1 and donor 3 give 3. The result is capped at the
			// enchantment's maximum further down.
			int targetLevel = existingLevel == donorLevel
					? donorLevel + 1
					: Math.max(donorLevel, existingLevel);

			Enchantment enchantment = enchantmentHolder.value();
			boolean canApply = output.supportsEnchantment(enchantmentHolder);

			// Creative players skip the supports-enchantment check, but the compatibility loop
			// below can still reject the enchantment.
			if (event.getPlayer().getAbilities().instabuild) {
				canApply = true;
			}

			// outEnchantments includes enchantments set in earlier iterations, so donor
			// enchantments can conflict with each other. Each conflicting one adds 1 to extraCost
			// even when this enchantment ends up skipped.
			for (Holder<Enchantment> other : outEnchantments.keySet()) {
				if (!other.equals(enchantmentHolder)
						&& !Enchantment.areCompatible(enchantmentHolder, other)) {
					canApply = false;
					extraCost++;
				}
			}

			if (!canApply) {
				anyIncompatible = true;
				continue;
			}

			anyApplied = true;
			if (targetLevel > enchantment.getMaxLevel()) {
				targetLevel = enchantment.getMaxLevel();
			}

			outEnchantments.set(enchantmentHolder, targetLevel);
			extraCost += enchantment.getAnvilCost() * targetLevel;
		}

		// The output is withheld only when every donor enchantment was rejected. If at least one
		// applied, rejected ones are simply left off.
		if (anyIncompatible && !anyApplied) {
			return;
		}

		EnchantmentHelper.setEnchantments(output, outEnchantments.toImmutable());

		// A null name keeps whatever name was copied from the auto rod, a blank name clears it,
		// and any other text becomes the literal custom name.
		String name = event.getName();
		if (name != null) {
			if (StringUtil.isBlank(name)) {
				output.remove(DataComponents.CUSTOM_NAME);
			} else {
				output.set(DataComponents.CUSTOM_NAME, Component.literal(name));
			}
		}

		// Starts from the larger of the two rods' stored repair costs before raising it. Vanilla
		// raises a cost as twice plus one, so a stored 3 becomes 7.
		int repairCost = output.getOrDefault(DataComponents.REPAIR_COST, 0);
		int donorRepairCost = donorRod.getOrDefault(DataComponents.REPAIR_COST, 0);
		if (repairCost < donorRepairCost) {
			repairCost = donorRepairCost;
		}
		repairCost = AnvilMenu.calculateIncreasedRepairCost(repairCost);
		output.set(DataComponents.REPAIR_COST, repairCost);

		// The price is both rods' prior repair costs plus extraCost. For example, costs 1 and 3
		// with extraCost 4 give 8. It is clamped into int range and never drops below 1.
		int xpCost = (int) Mth.clamp(repairCostSum + extraCost, 0, Integer.MAX_VALUE);
		if (xpCost <= 0) {
			xpCost = 1;
		}

		event.setOutput(output);
		event.setXpCost(xpCost);
		event.setMaterialCost(1);
	}
}
