// Stand-in for Minecraft's TextureManager: textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    /**
     * An id that was never registered gives null in this stub. Minecraft's getTexture instead
     * creates, registers and loads a texture for that id.
     */
    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
