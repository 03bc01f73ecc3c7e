// Stand-in for Minecraft's SoundType: only the wood sounds IxneNex names.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    /**
     * Only a name here; Minecraft's SoundType holds sounds, volume and pitch.
     */
    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
