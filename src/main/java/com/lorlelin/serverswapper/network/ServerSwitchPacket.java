/*
 * Carries a target ip and port as a custom payload keyed serverswapper:server_switch; the codec
 * writes the ip as UTF-8 text of at most 32767 characters, then the port as an int, and decodes in
 * that same order.
 */
package com.lorlelin.serverswapper.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ServerSwitchPacket(String ip, int port) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("serverswapper", "server_switch");
    public static final Type<ServerSwitchPacket> TYPE = new Type<>(ID);
    /**
     * Both sides must share this field order, since swapping the ip and port lines would misread
     * every packet.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerSwitchPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.stringUtf8(32767), ServerSwitchPacket::ip,
        ByteBufCodecs.INT, ServerSwitchPacket::port,
        ServerSwitchPacket::new
    );


    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
