// Stand-in for Minecraft's MultiPlayerGameMode: only whether the player is breaking a block.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private boolean destroying;

    public boolean isDestroying() {
        return destroying;
    }

    public void setDestroying(boolean destroying) {
        this.destroying = destroying;
    }
}
