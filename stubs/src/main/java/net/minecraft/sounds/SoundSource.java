// Stand-in for Minecraft's SoundSource: the volume channel a sound plays on.
package net.minecraft.sounds;

/**
 * Only two of Minecraft's channels; others such as MASTER and MUSIC are absent.
 */
public enum SoundSource {
    BLOCKS,
    PLAYERS
}
