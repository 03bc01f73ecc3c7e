// Stand-in for Minecraft's EntityDataSerializer: the kind of a synched entity value.
package net.minecraft.network.syncher;

/**
 * Only a name here; Minecraft's serializer is an interface with a network codec and a copy method.
 */
public final class EntityDataSerializer<T> {
    private final String name;

    EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
