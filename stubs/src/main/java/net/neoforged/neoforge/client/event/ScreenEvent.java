// Stand-in for NeoForge's ScreenEvent: a screen has been laid out and may get more widgets.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /**
         * Takes only a Button, where NeoForge's addListener takes any GuiEventListener; the widget
         * is added as a renderable widget.
         */
        public void addListener(Button widget) {
            getScreen().addRenderableWidget(widget);
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
