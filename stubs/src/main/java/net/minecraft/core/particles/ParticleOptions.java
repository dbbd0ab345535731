// Stand-in for Minecraft 1.21.1 (host stand-in, not the game).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
