/*
 * Drives a full-screen animated overlay while the local player stands in the portal block. The
 * entity tick handler runs once per local-player tick. It advances a shared counter and records
 * whether the block at the player's feet is the portal block. The GUI render handler reads both
 * static fields: while the flag is set, it picks a frame from the counter and stretches that frame
 * semi-transparently over the screen. Both handlers only take effect once they are subscribed to
 * the event bus.
 */
package com.lorlelin.serverswapper.client;

import com.lorlelin.serverswapper.ServerSwapper;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class ClientPortalOverlayHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("ServerSwapperClientOverlay");

    /**
     * Written only by the tick handler. It keeps its last value whenever no local player or level
     * exists, because the tick handler then skips the update.
     */
    public static boolean isPlayerInCustomPortal = false;

    private static long clientTickCounter = 0;
    /**
     * Number of ticks each frame is shown. Integer division means the frame changes every 200
     * ticks, so the 32 frames cycle once every 6400 ticks.
     */
    private static final int ANIMATION_SPEED = 200;

    private static final ResourceLocation PORTAL_OVERLAY_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("serverswapper", "textures/gui/portal_overlay.png");

    /**
     * The texture is a vertical strip of 16x16 frames: 512 / 16 gives the 32 frames below.
     */
    private static final int TEXTURE_WIDTH = 16;
    private static final int TEXTURE_HEIGHT = 512;
    private static final int FRAME_WIDTH = 16;
    private static final int FRAME_HEIGHT = 16;
    private static final int TOTAL_FRAMES = 32;

    @SubscribeEvent
    public static void onClientTick(EntityTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player != null && mc.level != null && event.getEntity() instanceof LocalPlayer localPlayer) {
            if (localPlayer == mc.player) {
                // Once per tick of the local player, on the client thread, whatever else ticks
                clientTickCounter++;
                boolean wasInPortal = isPlayerInCustomPortal;
                // Only the block at the player's feet is tested, so a player touching the portal
                // just with their head does not count.
                isPlayerInCustomPortal = mc.level.getBlockState(localPlayer.blockPosition()).is(ServerSwapper.SERVER_SWAPPER_PORTAL.get());

                // Logs only on a change of state, not on every tick inside the portal.
                if (isPlayerInCustomPortal && !wasInPortal) {
                    LOGGER.info("Player entered ServerSwapperPortalBlock at {}", localPlayer.blockPosition());
                } else if (!isPlayerInCustomPortal && wasInPortal) {
                    LOGGER.info("Player exited ServerSwapperPortalBlock at {}", localPlayer.blockPosition());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        if (isPlayerInCustomPortal) {
            LOGGER.debug("Rendering custom portal overlay. isPlayerInCustomPortal is true.");

            GuiGraphics guiGraphics = event.getGuiGraphics();
            int screenWidth = guiGraphics.guiWidth();
            int screenHeight = guiGraphics.guiHeight();

            // Example: a counter of 1000 gives 1000 / 200 = 5, and 5 % 32 = 5, so frame 5 is
            // drawn.
            int currentFrame = (int) ((clientTickCounter / ANIMATION_SPEED) % TOTAL_FRAMES);

            // With one frame per row, uOffset is always 0 and vOffset steps down the strip; frame
            // 5 gives vOffset 80.
            int framesPerRow = 1;
            int uOffset = (currentFrame % framesPerRow) * FRAME_WIDTH;
            int vOffset = (currentFrame / framesPerRow) * FRAME_HEIGHT;

            // Use a fixed alpha
            float fixedAlpha = 0.7f; // Semi-transparent

            // Blending is needed for the 0.7 alpha to show the world through the overlay.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Set the color with fixed alpha
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, fixedAlpha);
            // Stretches one 16x16 frame over the whole GUI area. The full texture size is passed
            // so the offsets map into the 16x512 image.
            guiGraphics.blit(
                    PORTAL_OVERLAY_TEXTURE,
                    0,
                    0,
                    screenWidth,
                    screenHeight,
                    uOffset,
                    vOffset,
                    FRAME_WIDTH,
                    FRAME_HEIGHT,
                    TEXTURE_WIDTH,
                    TEXTURE_HEIGHT
            );
            RenderSystem.disableBlend();
            // Reset color to avoid affecting other GUI elements
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
