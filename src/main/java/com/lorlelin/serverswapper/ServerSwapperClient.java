package com.lorlelin.serverswapper;

import com.lorlelin.serverswapper.block.ModBlocks;
import com.lorlelin.serverswapper.client.ClientPortalOverlayHandler;
import com.lorlelin.serverswapper.particle.CustomPortalParticle;
import com.lorlelin.serverswapper.particle.ModParticles;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loaded only on the physical client, so the client rendering classes it references stay off
 * dedicated servers.
 */
@Mod(value = "serverswapper", dist = Dist.CLIENT)
public class ServerSwapperClient {

    /**
     * Both listeners are mod-bus events, so they go on modEventBus rather than NeoForge.EVENT_BUS.
     */
    public ServerSwapperClient(ModContainer container, IEventBus modEventBus) {
        // Register client-side setup
        modEventBus.addListener(ServerSwapperClient::onClientSetup);

        // Register client particle factories (e.g., CustomPortalParticle)
        modEventBus.addListener(ServerSwapperClient::onRegisterParticles);
    }

    /**
     * The translucent layer lets the portal block blend with what lies behind it. The overlay
     * handler listens for game events, so it goes on NeoForge.EVENT_BUS.
     */
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Run on the main thread after the parallel setup work
        event.enqueueWork(() -> {
            // Make our SERVER_SWAPPER_PORTAL block render translucently:
            ItemBlockRenderTypes.setRenderLayer(
                ModBlocks.SERVER_SWAPPER_PORTAL.get(),
                RenderType.translucent()
            );

            // Register our portal overlay handler on the client-side event bus
            NeoForge.EVENT_BUS.register(ClientPortalOverlayHandler.class);
        });
    }

    // This event fires once during client-side particle registration
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Register the factory for our custom portal particle
        event.registerSpriteSet(
            ModParticles.SERVER_SWAPPER_PORTAL.get(),
            CustomPortalParticle.Provider::new
        );
    }
}
