// Stand-in for Minecraft's block state properties: a named key of a block state's values.
package net.minecraft.world.level.block.state.properties;

/**
 * Holds no allowed values, and equals is identity, where Minecraft compares the name and the value
 * class.
 */
public final class Property<T extends Comparable<T>> {
    private final String name;

    public Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
