/*
 * Tests that when a held tool breaks, a spare of the same item moves from the inventory into the
 * hand that broke it, and the player is told what happened. The PlayerDestroyItemEvent is posted
 * by hand with a copy of the broken item while the hand slot is already empty or set. The player's
 * recorded messages show the broken notice followed by swapped or no_spare.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoToolExchangeTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    private static Component message(String key) {
        // Builds the translatable message the handler sends, so the assertions compare keys rather
        // than rendered text.
        return Component.translatable("message.ixnenex.auto_tool_exchange." + key);
    }

    @Test
    void autoToolExchange() {
        ServerPlayer player = TestGame.player(new ServerLevel());
        Inventory inventory = player.getInventory();
        // The spare sits in slot 7; the check below confirms it left that slot.
        inventory.setItem(7, new ItemStack(Items.IRON_AXE));
        // The game empties the broken stack's slot and posts a copy of it.
        NeoForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, new ItemStack(Items.IRON_AXE), InteractionHand.MAIN_HAND));
        // The spare was moved, not copied: the hand holds the axe and slot 7 is now empty.
        assertTrue(inventory.getSelectedItem().is(Items.IRON_AXE) && inventory.getItem(7).isEmpty());
        assertEquals(List.of(message("broken"), message("swapped")), player.messages);

        // Empties the hand and clears the recorded messages, so this round starts with no axe
        // anywhere in the inventory.
        inventory.setSelectedItem(ItemStack.EMPTY);
        player.messages.clear();
        NeoForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, new ItemStack(Items.IRON_AXE), InteractionHand.MAIN_HAND));
        assertTrue(inventory.getSelectedItem().isEmpty());
        // With no spare left, the hand stays empty and the second notice is no_spare.
        assertEquals(List.of(message("broken"), message("no_spare")), player.messages);

        // An off-hand axe breaks while the main hand holds a sword: the spare refills the off hand.
        inventory.setSelectedItem(new ItemStack(Items.IRON_SWORD));
        inventory.setItem(7, new ItemStack(Items.IRON_AXE));
        NeoForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, new ItemStack(Items.IRON_AXE), InteractionHand.OFF_HAND));
        // The main hand keeps its sword; only the hand named in the event is refilled.
        assertTrue(inventory.getSelectedItem().is(Items.IRON_SWORD) && player.getOffhandItem().is(Items.IRON_AXE));
    }
}
