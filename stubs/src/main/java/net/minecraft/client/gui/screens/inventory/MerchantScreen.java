// Stand-in for Minecraft's MerchantScreen: the villager trade screen, centred in the window.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

/**
 * The inventory argument is ignored, and the edges are worked out on each call rather than when
 * the screen is set up.
 */
public class MerchantScreen extends Screen {
    private static final int IMAGE_WIDTH = 276;
    private static final int IMAGE_HEIGHT = 166;
    private final MerchantMenu menu;

    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public MerchantMenu getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return (width - IMAGE_WIDTH) / 2;
    }

    public int getGuiTop() {
        return (height - IMAGE_HEIGHT) / 2;
    }

    public int getXSize() {
        return IMAGE_WIDTH;
    }
}
