// Stand-in for Minecraft's MerchantMenu: the menu of an open villager trade screen.
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
    public MerchantMenu(int containerId) {
        super(containerId);
    }
}
