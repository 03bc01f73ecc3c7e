// Stand-in for Minecraft's Options: the attack key and whether the HUD is hidden.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.getKey("key.mouse.left"));
    public boolean hideGui;
}
