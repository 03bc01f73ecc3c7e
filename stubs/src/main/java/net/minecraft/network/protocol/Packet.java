// Stand-in for Minecraft's Packet: something sent to a listener on the other side.
package net.minecraft.network.protocol;

/**
 * Empty here; Minecraft's Packet declares its type and how a listener handles it.
 */
public interface Packet<T> {
}
