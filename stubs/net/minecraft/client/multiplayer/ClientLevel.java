// Stand-in for Minecraft's ClientLevel: the client's copy of a level; keeps the particles added.
package net.minecraft.client.multiplayer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(OVERWORLD, true);
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
                        double zSpeed) {
        particles.add(new Particle(options, x, y, z));
    }
}
