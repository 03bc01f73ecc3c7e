// Stand-in for Minecraft's Screen: a GUI screen and the widgets added to it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen {
    public int width;
    public int height;
    protected final Component title;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Lays the screen out at a size, as the game does on opening or resizing it: its own init, then ScreenEvent.Init.Post. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        // Only Init.Post is posted here, while NeoForge also posts ScreenEvent.Init.Pre before the
        // screen's own init.
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    protected void init() {
    }

    public Button addRenderableWidget(Button widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Button> children() {
        return widgets;
    }

    public Component getTitle() {
        return title;
    }
}
