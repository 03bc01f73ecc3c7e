/*
 * Draws a one-line amulet status label in the top-left corner of the HUD whenever the local player
 * carries an amulet stack that AmuletItem.isActive reports as active. After each GUI render pass,
 * onRenderGui returns early when the HUD is hidden or no player exists, then calls
 * hasActiveAmulet, which stops at the first matching stack. No state is kept between frames, so
 * the label follows the inventory frame by frame.
 */
package com.ixnenex.client;

import com.ixnenex.init.ModItems;
import com.ixnenex.item.AmuletItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public final class AmuletStatusOverlay {

    private static final int COLOR_ON = 0xFFEAD27A;

    /**
     * Built once and reused every frame; the inner translatable fills the placeholder argument of
     * the outer key.
     */
    private static final Component TEXT_ON = Component.translatable("overlay.ixnenex.amulet.purify",
                Component.translatable("common.ixnenex.on")
    );

    /**
     * Searches the non-equipment inventory stacks, then the offhand, then the five listed
     * equipment slots. An amulet counts only when it is both the amulet item and active, so
     * carrying an inactive one shows nothing.
     */
    private static boolean hasActiveAmulet(Player player) {
        Inventory inv = player.getInventory();
        for (ItemStack stack : inv.getNonEquipmentItems()) {
            if (stack.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(stack)) {
                return true;
            }
        }
        
        ItemStack offhand = player.getOffhandItem();
        if (offhand.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(offhand)) {
            return true;
        }
        
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY}) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(stack)) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;

        LocalPlayer player = mc.player;
        if (player == null) return;

        if (!hasActiveAmulet(player)) return;

        GuiGraphics gui = event.getGuiGraphics();
        // Fixed offset in GUI-scaled coordinates, so the label stays in the top-left corner
        // whatever the window size.
        int x = 6;
        int y = 6;

        // The final true draws the text with a drop shadow.
        gui.drawString(mc.font, TEXT_ON, x, y, COLOR_ON, true);
    }
}
