// Stand-in for Minecraft's Font: text is recorded, not drawn, so it carries no glyphs.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
