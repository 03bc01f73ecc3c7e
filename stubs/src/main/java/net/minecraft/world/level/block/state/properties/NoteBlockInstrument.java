// Stand-in for Minecraft's NoteBlockInstrument: only the value IxneNex names.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    BASS
}
