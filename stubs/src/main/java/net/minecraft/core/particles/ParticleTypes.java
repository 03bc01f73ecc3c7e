// Stand-in for Minecraft's ParticleTypes: the particles IxneNex sends.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * Unregistered kinds that carry only their id.
 */
public final class ParticleTypes {
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType(Identifier.withDefaultNamespace("happy_villager"));
    public static final SimpleParticleType END_ROD = new SimpleParticleType(Identifier.withDefaultNamespace("end_rod"));
    public static final SimpleParticleType POOF = new SimpleParticleType(Identifier.withDefaultNamespace("poof"));

    private ParticleTypes() {
    }
}
