// Stand-in for Minecraft's ServerLevel: the server's world, which also records the particles it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Every particle kind sent here, once per call, for a test to read. */
    public final List<SimpleParticleType> sentParticles = new ArrayList<>();
    private boolean pvpAllowed = true;

    public ServerLevel() {
        super(OVERWORLD, false);
    }

    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(type);
        // Returns count; Minecraft returns how many players the particles were sent to.
        return count;
    }

    public boolean isPvpAllowed() {
        return pvpAllowed;
    }

    public void setPvpAllowed(boolean pvpAllowed) {
        this.pvpAllowed = pvpAllowed;
    }
}
