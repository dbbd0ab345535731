/*
 * Tests the client side of a single-player game: the portal's render layer, the particles each
 * portal block spawns on a client tick, and the overlay drawn while the player stands in a portal.
 * Each test starts from TestGame.reset with a Lobby portal built in front of DEV. Because all
 * tests share one game, the after-each hook puts back every particle setting a test may change.
 */
package com.lorlelin.serverswapper;

import static com.lorlelin.serverswapper.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import com.lorlelin.serverswapper.client.ClientPortalOverlayHandler;
import com.lorlelin.serverswapper.particle.CustomPortalParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client side of a single-player game: render layer, portal particles and the portal overlay. */
class ClientJobsTest {

    @BeforeEach
    void setUp() {
        reset();
        type(DEV, "/swp create Lobby");
    }

    @AfterEach
    void restoreParticleSettings() {
        // These are the values the other assertions assume, such as 8 particles per block and a
        // lifetime of 120 ticks.
        Config.PARTICLE_COUNT.set(8);
        Config.PARTICLE_LIFETIME.set(120);
        Config.PARTICLE_RED_COLOR.set(1.0);
        Config.PARTICLE_SPAWN_VOLUME_EXTENT.set(1.0);
        Config.PARTICLE_INWARD_PULL_STRENGTH.set(0.15);
        Config.PARTICLE_UPWARD_FLOAT_STRENGTH.set(0.25);
        Config.PARTICLE_RANDOM_JITTER.set(0.005);
    }

    private static List<Particle> particles() {
        return GAME.client.particleEngine.particles;
    }

    /**
     * Reads x, y and z from the particle's text, between "Pos (" and "), RGBA", as three
     * comma-separated numbers.
     */
    private static double[] position(Particle particle) {
        String text = particle.toString();
        return Arrays.stream(text.substring(text.indexOf("Pos (") + 5, text.indexOf("), RGBA")).split(","))
                .mapToDouble(Double::parseDouble).toArray();
    }

    @Test
    void clientStartPutsThePortalOnTheTranslucentLayer() {
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getChunkRenderType(ServerSwapper.SERVER_SWAPPER_PORTAL.get().defaultBlockState()));
    }

    @Test
    void eachPortalBlockSpawnsConfiguredParticlesThatRiseAndExpire() {
        GAME.client.runTick();
        // Six portal blocks times 8 particles each gives 48 for one client tick.
        assertEquals(6 * 8, particles().size());
        for (Particle particle : particles()) {
            CustomPortalParticle portalParticle = assertInstanceOf(CustomPortalParticle.class, particle);
            assertTrue(particle.toString().contains("RGBA (1.0,0.8,0.15,1.0)"));
            assertEquals(120, particle.getLifetime());
            // The size lies between the base size and the base plus the random range.
            assertTrue(portalParticle.getQuadSize(0) >= 0.008F && portalParticle.getQuadSize(0) <= 0.028F);
        }
        Particle first = particles().get(0);
        double y = position(first)[1];
        GAME.client.particleEngine.tick();
        // With the default upward float strength, one engine tick raises the particle.
        assertTrue(position(first)[1] > y);

        // With a lifetime of 2, the 48 new particles survive one tick and are all removed on the
        // second.
        Config.PARTICLE_LIFETIME.set(2);
        particles().clear();
        GAME.client.runTick();
        GAME.client.particleEngine.tick();
        assertEquals(48, particles().size());
        GAME.client.particleEngine.tick();
        assertTrue(particles().isEmpty());
    }

    @Test
    void theParticleSettingsShapeCountColourSpawnAreaAndMotion() {
        Config.PARTICLE_COUNT.set(2);
        Config.PARTICLE_RED_COLOR.set(0.5);
        // With no spawn extent, pull, float or jitter, each particle spawns inside its block and
        // has no sideways drift.
        Config.PARTICLE_SPAWN_VOLUME_EXTENT.set(0.0);
        Config.PARTICLE_INWARD_PULL_STRENGTH.set(0.0);
        Config.PARTICLE_UPWARD_FLOAT_STRENGTH.set(0.0);
        Config.PARTICLE_RANDOM_JITTER.set(0.0);
        GAME.client.runTick();
        assertEquals(6 * 2, particles().size());
        for (Particle particle : particles()) {
            assertTrue(particle.toString().contains("RGBA (0.5,0.8,0.15,1.0)"));
            // spawned inside the portal blocks (x 1..2, z -4) and moved straight up only
            double[] pos = position(particle);
            // x from 1 up to 3 covers both portal columns, x 1 and 2.
            assertTrue(pos[0] >= 1 && pos[0] < 3 && pos[2] >= -4 && pos[2] < -3, particle.toString());
        }
    }

    @Test
    void standingInAPortalDrawsTheOverlayUntilThePlayerStepsOut() {
        // This puts the player in the portal block at 1, 65, -4.
        DEV.teleportTo(1.5, 65, -3.5);
        GAME.tick();
        List<String> drawn = GAME.client.lastGuiGraphics.drawn;
        assertEquals(1, drawn.size());
        // The overlay fills the 427x240 screen from a 16x512 strip, that is 32 frames of 16 pixels
        // each.
        assertTrue(drawn.get(0).startsWith("serverswapper:textures/gui/portal_overlay.png at 0,0 size 427x240 from 0,"));
        assertTrue(drawn.get(0).endsWith("(16x16 of 16x512) alpha 0.7"));
        DEV.teleportTo(0.5, 64, 0.5);
        GAME.tick();
        assertTrue(GAME.client.lastGuiGraphics.drawn.isEmpty());
    }

    @Test
    void theOverlayFrameAdvancesEvery200CountsAndWrapsAfter32Frames() throws Exception {
        DEV.teleportTo(1.5, 65, -3.5);
        Field counter = ClientPortalOverlayHandler.class.getDeclaredField("clientTickCounter");
        counter.setAccessible(true);
        // one client tick counts the local player's pre-tick once
        counter.setLong(null, 6199);
        GAME.client.runTick();
        // 6199 plus one tick gives 6200, and 6200 / 200 = 31 is the last frame, drawn from v = 31
        // × 16 = 496.
        assertTrue(GAME.client.lastGuiGraphics.drawn.get(0).contains(" from 0,496 "));
        counter.setLong(null, 6399);
        // 6399 plus one gives 6400, and 6400 / 200 = 32 wraps to frame 0.
        GAME.client.runTick();
        assertTrue(GAME.client.lastGuiGraphics.drawn.get(0).contains(" from 0,0 "));
    }
}
