// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): here a registry key is the registry itself.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.level.block.Block;

public class Registries {
    public static final Registry<Block> BLOCK = BuiltInRegistries.BLOCK;
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = BuiltInRegistries.PARTICLE_TYPE;
}
