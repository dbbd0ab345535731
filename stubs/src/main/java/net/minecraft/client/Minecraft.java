// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): the client of a single-player game. Its
// tick moves the local player with the server's copy, posts its tick events, runs animateTick near it,
// ticks the particles and makes one GUI pass; nothing is drawn on a screen.
package net.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class Minecraft {
    private static Minecraft instance;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final MinecraftServer singleplayerServer;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public GuiGraphics lastGuiGraphics;
    private ServerData currentServer;

    public Minecraft(MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        this.level = new ClientLevel(singleplayerServer.overworld());
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /**
     * Runs the task at once on the calling thread, with no hand-off to the client thread as the
     * game makes for calls from other threads.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerData serverData) {
        this.currentServer = serverData;
    }

    public void runTick() {
        if (player != null) {
            ServerPlayer onServer = singleplayerServer.getPlayerList().getPlayer(player.getUUID());
            if (onServer != null) player.setPos(onServer.position().x, onServer.position().y, onServer.position().z);
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(player));
            BlockPos pos = player.blockPosition();
            level.animateTick(pos.getX(), pos.getY(), pos.getZ());
        }
        particleEngine.tick();
        // The GUI size is fixed at 427 by 240 here, whereas in the game it follows the window size
        // and GUI scale.
        lastGuiGraphics = new GuiGraphics(427, 240);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(lastGuiGraphics));
    }
}
