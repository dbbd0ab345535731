/*
 * Builds the portal's client-side particle, a translucent textured quad that keeps the velocity it
 * was spawned with, ignores block collisions, and takes its colour, lifetime and size from the
 * particle settings. The settings are read when each particle is created. The nested provider
 * holds the sprite set and builds one such particle for each spawn request, passing on its
 * position and velocity.
 */
package com.lorlelin.serverswapper.particle;

import com.lorlelin.serverswapper.Config;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The portal's particle. Colour, lifetime and size come from the particle settings; it keeps the
 * velocity that ServerSwapperPortalBlock.animateTick gives it.
 */
@OnlyIn(Dist.CLIENT)
public class CustomPortalParticle extends TextureSheetParticle {

    protected CustomPortalParticle(ClientLevel level, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // Without physics, blocks never stop or deflect the particle, so it can drift freely
        // through and out of the portal's frame.
        this.hasPhysics = false;
        this.rCol = Config.PARTICLE_RED_COLOR.get().floatValue();
        this.gCol = Config.PARTICLE_GREEN_COLOR.get().floatValue();
        this.bCol = Config.PARTICLE_BLUE_COLOR.get().floatValue();
        // All settings are read at construction, so a changed setting only affects particles
        // spawned afterwards; ClientJobsTest relies on this when it shortens the lifetime and
        // spawns again.
        this.lifetime = Config.PARTICLE_LIFETIME.get();
        // The base size plus a random part of up to the configured range.
        this.quadSize = (float) (Config.PARTICLE_BASE_QUAD_SIZE.get()
                + random.nextFloat() * Config.PARTICLE_RANDOM_QUAD_SIZE_RANGE.get());
        // TextureSheetParticle.pickSprite picks one sprite from the set at random, so particles of
        // one portal can show different frames.
        this.pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * Registered for the particle type so the particle engine can turn each spawn call into a
     * CustomPortalParticle sharing this one sprite set.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new CustomPortalParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
