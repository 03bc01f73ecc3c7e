// Stand-in for Minecraft's ClientGamePacketListener: the client side that game packets go to.
package net.minecraft.network.protocol.game;

/**
 * Empty here; Minecraft's listener declares a handle method for each game packet.
 */
public interface ClientGamePacketListener {
}
