// Stand-in for Minecraft's Component: a literal or translatable text, compared by its contents.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Holds only contents, with no style or siblings; Minecraft's Component also has both, and
 * compares them in equals.
 */
public class Component {
    private final ComponentContents contents;

    private Component(ComponentContents contents) {
        this.contents = contents;
    }

    public static Component literal(String text) {
        return new Component(new PlainTextContents(text));
    }

    public static Component translatable(String key, Object... args) {
        return new Component(new TranslatableContents(key, args));
    }

    public static Component empty() {
        return literal("");
    }

    public ComponentContents getContents() {
        return contents;
    }

    public String getString() {
        return contents.resolve();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component other && contents.equals(other.contents);
    }

    @Override
    public int hashCode() {
        return contents.hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
