// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a player on the server. What the player
// is shown is printed and kept in received.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerPlayer extends Player {
    public final List<Component> received = new CopyOnWriteArrayList<>();
    private final ServerLevel level;
    /**
     * Fixed when built; the game reads it from the server's operator list, so op and deop changes
     * don't show here.
     */
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    @Override
    public MinecraftServer getServer() {
        return level.getServer();
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void sendSystemMessage(Component message) {
        received.add(message);
        System.out.println("[" + getName().getString() + " sees] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel);
    }
}
