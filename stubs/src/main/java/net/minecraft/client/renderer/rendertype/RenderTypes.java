// Stand-in for Minecraft's RenderTypes: the entity render types IxneNex uses.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture, boolean outline) {
        // The outline flag is ignored here.
        return new RenderType("entity_translucent_emissive", texture);
    }
}
