// Stand-in for Blaze3D's InputConstants: only its Key, one key or mouse button, found by name.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    private static final Map<String, Key> KEYS = new HashMap<>();

    /** The same name always gives the same key, e.g. "key.mouse.left". */
    public static Key getKey(String name) {
        // Any name gives a key here, while Minecraft throws on an unknown name.
        return KEYS.computeIfAbsent(name, Key::new);
    }

    public static final class Key {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
