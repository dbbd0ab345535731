// Stand-in for NeoForge 21.1 (host stand-in, not NeoForge): the single-player connection between the
// server and the one client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** Reaches the client only when the player is the client's own player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player != null && client.player.getUUID().equals(player.getUUID())) {
            PayloadRegistrar.deliver(payload, false, client.player);
        }
    }

    /** From the client to the server, where the sender is the server's copy of the client's player. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        PayloadRegistrar.deliver(payload, true, client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID()));
    }
}
