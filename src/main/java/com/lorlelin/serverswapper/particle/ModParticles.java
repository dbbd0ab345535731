/*
 * Queues one simple particle type, swapper_particle, in a serverswapper particle register; its
 * supplier only resolves after that register has run registration.
 */
package com.lorlelin.serverswapper.particle;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Handles registration of custom particles for ServerSwapper.
 */
public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "serverswapper");

    /**
     * The true argument sets the type's override-limiter flag, so the particle bypasses the
     * client's particle limit.
     */
    public static final Supplier<SimpleParticleType> SERVER_SWAPPER_PORTAL =
        PARTICLES.register("swapper_particle", () -> new SimpleParticleType(true));
}
