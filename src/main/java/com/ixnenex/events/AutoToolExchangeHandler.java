package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;

/**
 * When a tool breaks, refills the hand it was held in with a spare of the same item from the inventory.
 */
@EventBusSubscriber(modid = "ixnenex")
public class AutoToolExchangeHandler {
	@SubscribeEvent
	public static void onToolBreak(PlayerDestroyItemEvent event) {
		if (!IxneNexConfig.autoToolExchangeEnabled()) {
			return;
		}

		if (!(event.getEntity() instanceof Player player)) {
			return;
		}

		ItemStack brokenItem = event.getOriginal();

		if (!brokenItem.has(DataComponents.TOOL)) {
			return;
		}

		player.displayClientMessage(Component.translatable("message.ixnenex.auto_tool_exchange.broken"), true);

		Inventory inv = player.getInventory();
		// The first stack of the same item wins. Enchantments, damage and other components are not
		// compared.
		NonNullList<ItemStack> items = inv.getNonEquipmentItems();

		for (int i = 0; i < items.size(); i++) {
			ItemStack stack = items.get(i);

			if (!stack.isEmpty() && stack.getItem() == brokenItem.getItem()) {
				// The spare is copied into the hand that held the broken tool (the selected slot
				// unless it was the off hand) and its source stack is shrunk.
				player.setItemInHand(event.getHand() == InteractionHand.OFF_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, stack.copy());
				stack.shrink(1);
				player.displayClientMessage(Component.translatable("message.ixnenex.auto_tool_exchange.swapped"), true);
				return;
			}
		}

		player.displayClientMessage(Component.translatable("message.ixnenex.auto_tool_exchange.no_spare"), true);
	}
}
