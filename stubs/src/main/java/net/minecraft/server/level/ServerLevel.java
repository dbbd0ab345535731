// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): the server's level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        // One HashMap holds all blocks, unlike Minecraft's chunk storage.
        super(false, new HashMap<BlockPos, BlockState>());
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
