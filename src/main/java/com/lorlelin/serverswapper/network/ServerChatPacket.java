package com.lorlelin.serverswapper.network;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;

/**
 * Custom packet for sending chat messages between servers.
 * This allows players on different servers to see each other's chat messages.
 */
public record ServerChatPacket(String senderName, String message, String originServerName) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("serverswapper", "server_chat");
    public static final Type<ServerChatPacket> TYPE = new Type<>(ID);
    @Override
    public Type<?> type() {
        return TYPE;
    }

    public static final StreamCodec<FriendlyByteBuf, ServerChatPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, ServerChatPacket::senderName,
        ByteBufCodecs.STRING_UTF8, ServerChatPacket::message,
        ByteBufCodecs.STRING_UTF8, ServerChatPacket::originServerName,
        ServerChatPacket::new
    );

    public static class Handler implements IPayloadHandler<ServerChatPacket> {
        private static final Logger LOGGER = LogUtils.getLogger();

        @Override
        public void handle(ServerChatPacket payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                // Only an operator's client may relay chat: anyone else could speak as any player or server
                if (!context.player().hasPermissions(2)) {
                    return;
                }
                // The server instance is taken from the player of the packet context
                MinecraftServer server = context.player().getServer();

                if (server != null) {
                    // Format the message with server source and player name
                    Component formattedMessage = Component.literal("[")
                        .append(Component.literal("Cross-Server (" + payload.originServerName() + ")").withStyle(ChatFormatting.GOLD))
                        .append(Component.literal("] "))
                        .append(Component.literal("<" + payload.senderName() + "> ").withStyle(ChatFormatting.YELLOW))
                        .append(createFormattedComponent(payload.message())); // Use the formatting method

                    LOGGER.info("ServerChatPacket Handler: Received and formatted chat for display: {}", formattedMessage.getString());
                    
                    // Broadcast to all players on this server
                    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                        player.sendSystemMessage(formattedMessage);
                    }
                } else {
                    LOGGER.error("ServerChatPacket Handler: Could not retrieve MinecraftServer instance for handling chat packet. This packet might be intended for a different context or requires a direct server instance retrieval.");
                }
            });
        }
    }
    
    // Method to process chat formatting codes and create a formatted component
    public static Component createFormattedComponent(String text) {
        if (text == null || text.isEmpty()) {
            return Component.literal("");
        }
        
        MutableComponent resultComponent = Component.literal("");
        MutableComponent currentSegment = Component.literal("");
        List<ChatFormatting> currentFormats = new ArrayList<>();
        
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            
            if (c == '§' && i + 1 < text.length()) {
                // Check if this is a formatting code
                char code = text.charAt(i + 1);
                ChatFormatting newFormat = ChatFormatting.getByCode(code);
                
                if (newFormat != null) {
                    // Apply current formats to accumulated text and start new segment
                    if (!currentSegment.getString().isEmpty() || !currentFormats.isEmpty()) {
                        currentSegment.withStyle(currentFormats.toArray(new ChatFormatting[0]));
                        resultComponent.append(currentSegment);
                        currentSegment = Component.literal("");
                    }
                    
                    // Skip the formatting code; a colour or reset starts the formats over, a style adds to them
                    if (newFormat.isColor() || newFormat == ChatFormatting.RESET) {
                        currentFormats.clear();
                    }
                    currentFormats.add(newFormat);
                    i++; // Skip the next character (formatting code)
                    continue;
                }
            }
            
            // Add character to current segment
            currentSegment.append(Component.literal(String.valueOf(c)));
        }
        
        // Apply formats to final segment
        if (!currentSegment.getString().isEmpty() || !currentFormats.isEmpty()) {
            currentSegment.withStyle(currentFormats.toArray(new ChatFormatting[0]));
            resultComponent.append(currentSegment);
        }
        
        return resultComponent;
    }
}
