// Stand-in for Minecraft's ClipContext: a ray from one point to another, for Level.clip.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    /**
     * The block, fluid and entity are dropped, while Minecraft uses them to choose shapes.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Which block shape stops the ray; only outlines are modelled. */
    public enum Block {
        OUTLINE
    }

    /** Fluids are not modelled, so no ray stops at one. */
    public enum Fluid {
        NONE
    }
}
