// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): one level, its players and commands, and
// the server tick.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    /** Each player: EntityTickEvent.Pre, entityInside of every block its box touches, EntityTickEvent.Post. */
    public void tickServer() {
        // Only players are walked here, and no ServerTickEvent is posted; a game tick also ticks
        // levels, other entities and scheduled block ticks, and posts ServerTickEvent.Pre and
        // Post.
        for (ServerPlayer player : playerList.getPlayers()) {
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(player));
            AABB box = player.getBoundingBox();
            for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX - 1.0E-7); x++) {
                for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY - 1.0E-7); y++) {
                    for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ - 1.0E-7); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = overworld.getBlockState(pos);
                        state.getBlock().entityInside(state, overworld, pos, player);
                    }
                }
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(player));
        }
    }
}
