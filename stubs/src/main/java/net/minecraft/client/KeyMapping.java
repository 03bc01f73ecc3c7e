// Stand-in for Minecraft's KeyMapping: a key that is down or up, counting its presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Key key) {
        this.name = name;
        this.key = key;
        MAP.put(key, this);
    }

    /** Counts one click on the mapping bound to the key, as a press does. */
    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    /** Pressing counts one click; releasing counts none. */
    public void setDown(boolean down) {
        // Unlike the game's setDown, which only sets the state, a press here also counts a click,
        // so consumeClick sees it.
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
