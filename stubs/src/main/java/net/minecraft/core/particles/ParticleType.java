// Stand-in for Minecraft 1.21.1 (host stand-in, not the game).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
