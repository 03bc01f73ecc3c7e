// Stand-in for Minecraft's GuiGraphics: records the text drawn on the HUD.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<DrawnText> drawnText = new ArrayList<>();

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // The font and the shadow flag are ignored, and only the text, place and colour are kept.
        drawnText.add(new DrawnText(text, x, y, color));
    }

    public record DrawnText(Component text, int x, int y, int color) {
    }
}
