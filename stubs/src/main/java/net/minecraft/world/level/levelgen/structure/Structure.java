// Stand-in for Minecraft's Structure: structures are not generated here; the type only names tags of them.
package net.minecraft.world.level.levelgen.structure;

public final class Structure {
    private Structure() {
    }
}
