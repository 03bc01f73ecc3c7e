// Stand-in for Minecraft's Options: the attack key and whether the HUD is hidden.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public boolean hideGui;
}
