/*
 * Mod entry point that wires a server-switching portal mod into NeoForge and relays chat, join and
 * leave messages to other servers. The constructor registers the server config, the particle and
 * block registers, the network payloads, the swp command tree and the game-event listeners. Chat,
 * join and leave events on this server are each turned into one formatted text component,
 * serialized to JSON and sent as a "tellraw @a" command over RCON to every configured chat server,
 * one background task per target. Portal positions and targets are loaded from the config into the
 * shared static PORTAL_TARGETS map when the server starts. On the client, a ServerSwitchPacket
 * makes the game open a connection to the host and port it carries.
 */
package com.lorlelin.serverswapper;

import com.lorlelin.serverswapper.block.ModBlocks;
import com.lorlelin.serverswapper.network.ServerChatPacket;
import com.lorlelin.serverswapper.network.ServerSwitchPacket;
import com.lorlelin.serverswapper.particle.ModParticles;
import com.lorlelin.serverswapper.util.ServerSwapperPortalUtil;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Built by the mod loader with the mod event bus and container; the instance only hooks listeners,
 * and all the state it shares with handlers and commands is static.
 */
@Mod(ServerSwapper.MODID)
public class ServerSwapper {


    public static final String MODID = "serverswapper";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Re-exposes the portal block supplier from ModBlocks under this class; no other code in this
     * class reads it.
     */
    public static final Supplier<Block> SERVER_SWAPPER_PORTAL = ModBlocks.SERVER_SWAPPER_PORTAL;


    /**
     * Maps a portal's base BlockPos to the host and port it sends players to; it is cleared and
     * refilled from Config.getPortalLocations at server start and printed by /swp list. It is
     * public, static and not final, so any code can change its entries or replace the map itself.
     */
    public static Map<BlockPos, ServerTarget> PORTAL_TARGETS = new ConcurrentHashMap<>();

    public ServerSwapper(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("ServerSwapper: Hello from ServerSwapper!");

        // A SERVER-type config is loaded with each running server, so the Config values read in
        // the event handlers and commands below come from the world that is currently running.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // Attaching the deferred registers to the mod bus makes their entries register during mod
        // loading, before any world exists.
        ModParticles.PARTICLES.register(modEventBus);

        ModBlocks.BLOCKS.register(modEventBus);

        // Payload registration fires on the mod bus, while commands, chat, login and lifecycle
        // events below fire on the game bus, which is why two different buses are used.
        modEventBus.addListener(this::onRegisterPayloadHandlers);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        // Registering a Class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(PortalCooldownHandler.class);

        NeoForge.EVENT_BUS.addListener(this::onServerChat);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);

    }

    /**
     * Declares both payloads under the mod id; each side must register the same types and codecs
     * for the packets to decode.
     */
    private void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(MODID);
        // A server-to-client payload: the lambda runs on the receiving client, so it may use
        // client-only classes such as Minecraft.
        registrar.playToClient(
                ServerSwitchPacket.TYPE,
                ServerSwitchPacket.STREAM_CODEC,
                (packet, context) -> {
                    Minecraft mc = Minecraft.getInstance();
                    // The connect screen has to be opened on the client's main thread, so the work
                    // is queued there with execute instead of running in the network callback.
                    mc.execute(() -> {
                        // The ServerData entry carries a fixed display name and an "ip:port"
                        // address string; the same string is parsed into a ServerAddress, which
                        // splits the host from the port.
                        ServerData newServer = new ServerData(
                                "Server Swapper",
                                packet.ip() + ":" + packet.port(),
                                ServerData.Type.OTHER);
                        ServerAddress address = ServerAddress.parseString(packet.ip() + ":" + packet.port());
                        // The screen shown now is passed as the parent to return to if the
                        // connection is cancelled or fails.
                        ConnectScreen.startConnecting(mc.screen, mc, address, newServer, false, null);
                    });
                }
        );

        // The chat payload can travel in both directions, and ServerChatPacket.Handler receives it
        // on either side.
        registrar.playBidirectional(
                ServerChatPacket.TYPE,
                ServerChatPacket.STREAM_CODEC,
                new ServerChatPacket.Handler()
        );
    }

    /**
     * Relays one chat message to every configured chat server: it fills the CHAT_FORMAT template,
     * turns colour tags into formatting codes, inserts the raw text, serializes the result to JSON
     * and sends it over RCON. The event is not cancelled, so the message still shows on this
     * server as usual.
     */
    public void onServerChat(ServerChatEvent event) {

        ServerPlayer player = event.getPlayer();
        String rawText = event.getRawText();
        String senderName = player.getName().getString();


        // The configured display name of this server, used for the %server% placeholder.
        String originServerName = Config.SERVER_CHAT_NAME.get();



        // Empty defaults make %prefix% and %suffix% vanish when no LuckPerms data is found for the
        // player.
        String playerPrefix = "";
        String playerSuffix = "";
        // LuckPerms is optional here: if its classes are absent the lookup fails with
        // NoClassDefFoundError, which is an Error and not an Exception, so it needs its own catch;
        // any other failure, such as LuckPerms not being loaded yet, falls into the second catch,
        // and chat is still relayed either way.
        try {
            LuckPerms luckPerms = LuckPermsProvider.get();
            // getUser only returns users already loaded by LuckPerms; null leaves both values
            // empty.
            User user = luckPerms.getUserManager().getUser(player.getUUID());
            if (user != null) {
                CachedMetaData metaData = user.getCachedData().getMetaData();
                if (metaData != null) {

                    if (metaData.getPrefix() != null) {
                        playerPrefix = metaData.getPrefix();

                    }

                    if (metaData.getSuffix() != null) {
                        playerSuffix = metaData.getSuffix();

                    }

                }
            }
        } catch (NoClassDefFoundError e) {
            // Logged at debug level on every chat message while LuckPerms is missing, so it stays
            // out of normal logs.
            LOGGER.debug("LuckPerms API not found. Player prefixes and suffixes will not be included in cross-server chat.");
        } catch (Exception e) {
            LOGGER.error("Error retrieving LuckPerms prefix/suffix for player {}: {}", senderName, e.getMessage());
        }




        // Placeholders are replaced in a fixed order and every occurrence is replaced literally.
        // The prefix and suffix are inserted before the tag conversion, so colour tags inside
        // LuckPerms prefixes such as "<red>" also become formatting codes.
        String chatFormat = Config.CHAT_FORMAT.get();
        chatFormat = chatFormat.replace("%server%", originServerName);
        chatFormat = chatFormat.replace("%player%", senderName);
        chatFormat = chatFormat.replace("%prefix%", playerPrefix);

        chatFormat = chatFormat.replace("%suffix%", playerSuffix);


        // The player's text goes in last, so none of it is read as a placeholder or a tag.
        String finalChatMessage = ServerSwapper.SolsticePlaceholderProcessor.processPlaceholders(player, chatFormat).replace("%message%", rawText);


        // Component.literal keeps the section-sign codes as text inside one component instead of
        // turning them into styles, and tellraw on the target server renders those codes when it
        // shows the line.
        Component chatComponent = Component.literal(finalChatMessage);

        MinecraftServer server = player.getServer();
        // The JSON must be serialized with this server's registry access; the string is then
        // appended after "tellraw @a " so every player on each target server sees it.
        String formattedChatJson = Component.Serializer.toJson(chatComponent, server.registryAccess());

        // One async task per configured server on the common pool, so a slow or unreachable target
        // neither holds up the server thread nor delays the other targets; an empty server list
        // sends nothing.
        for (Config.ChatServerEntry chatServer : Config.getChatServers()) {
            final String commandToSend = "tellraw @a " + formattedChatJson;



            CompletableFuture.runAsync(() -> {
                try {
                    LOGGER.info("Attempting to send RCON chat from {} to {}:{} with command: {}", senderName, chatServer.ip(), chatServer.port(), commandToSend);
                    sendRconCommand(chatServer.ip(), chatServer.port(), chatServer.password(), commandToSend);
                    LOGGER.info("Successfully sent RCON chat from {} to {}:{} with command: {}", senderName, chatServer.ip(), chatServer.port(), commandToSend);
                } catch (IOException e) {
                    LOGGER.error("Failed to send RCON command to {}:{}. Error: {}", chatServer.ip(), chatServer.port(), e.getMessage());
                }
            });
        }
    }

    /**
     * Announces a login to each chat server. Unlike chat, the text comes only from
     * JOIN_MESSAGE_FORMAT with %player% and %server% filled, and it is wrapped in a "[server] "
     * prefix.
     */
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        String playerName = player.getName().getString();
        String originServerName = Config.SERVER_CHAT_NAME.get();


        String joinMessageFormat = Config.JOIN_MESSAGE_FORMAT.get();
        joinMessageFormat = joinMessageFormat.replace("%player%", playerName);
        joinMessageFormat = joinMessageFormat.replace("%server%", originServerName);


        String processedJoinMessage = ServerSwapper.SolsticePlaceholderProcessor.processPlaceholders(player, joinMessageFormat);


        // Builds "[name] message" from four parts: the name and closing bracket are white, and the
        // processed message keeps its own codes. With server name "Lobby" and format "%player%
        // joined", player Steve gives "[Lobby] Steve joined".
        Component joinChatComponent = Component.literal("[")
                .append(Component.literal(originServerName).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("] ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(processedJoinMessage));

        MinecraftServer server = player.getServer();
        String formattedJoinJson = Component.Serializer.toJson(joinChatComponent, server.registryAccess());

        // Same fan-out as chat: one async RCON task per chat server, with IOException logged per
        // target.
        for (Config.ChatServerEntry chatServer : Config.getChatServers()) {
            final String commandToSend = "tellraw @a " + formattedJoinJson;
            CompletableFuture.runAsync(() -> {
                try {
                    LOGGER.info("Sending RCON join message: {}", commandToSend);
                    sendRconCommand(chatServer.ip(), chatServer.port(), chatServer.password(), commandToSend);
                } catch (IOException e) {
                    LOGGER.error("Failed to send RCON join message to {}:{}. Error: {}", chatServer.ip(), chatServer.port(), e.getMessage());
                }
            });
        }
    }

    /**
     * Mirror of the login handler using LEAVE_MESSAGE_FORMAT, with the same "[server] " wrapper
     * and the same per-server async RCON send.
     */
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        String playerName = player.getName().getString();
        String originServerName = Config.SERVER_CHAT_NAME.get();


        String leaveMessageFormat = Config.LEAVE_MESSAGE_FORMAT.get();
        leaveMessageFormat = leaveMessageFormat.replace("%player%", playerName);
        leaveMessageFormat = leaveMessageFormat.replace("%server%", originServerName);


        String processedLeaveMessage = ServerSwapper.SolsticePlaceholderProcessor.processPlaceholders(player, leaveMessageFormat);


        // Same four-part layout as the join line, so join and leave messages look alike on the
        // target servers.
        Component leaveChatComponent = Component.literal("[")
                .append(Component.literal(originServerName).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("] ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(processedLeaveMessage));

        MinecraftServer server = player.getServer();
        String formattedLeaveJson = Component.Serializer.toJson(leaveChatComponent, server.registryAccess());

        // Each target gets its own task, so one failing server does not stop the message reaching
        // the rest.
        for (Config.ChatServerEntry chatServer : Config.getChatServers()) {
            final String commandToSend = "tellraw @a " + formattedLeaveJson;
            CompletableFuture.runAsync(() -> {
                try {
                    LOGGER.info("Sending RCON leave message: {}", commandToSend);
                    sendRconCommand(chatServer.ip(), chatServer.port(), chatServer.password(), commandToSend);
                } catch (IOException e) {
                    LOGGER.error("Failed to send RCON leave message to {}:{}. Error: {}", chatServer.ip(), chatServer.port(), e.getMessage());
                }
            });
        }
    }

    /**
     * Rebuilds PORTAL_TARGETS from the config each time a server starts. Clearing first stops
     * entries from an earlier world in the same JVM from surviving, and if two config entries
     * share a position the later one overwrites the earlier.
     */
    private void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("ServerSwapper: Loading portal locations from config...");
        PORTAL_TARGETS.clear();



        for (Config.PortalEntry entry : Config.getPortalLocations()) {

            PORTAL_TARGETS.put(entry.pos(), new ServerTarget(entry.ip(), entry.port()));
            LOGGER.debug("ServerSwapper: Loaded portal at {} to {}:{}", entry.pos(), entry.ip(), entry.port());
        }
        // Logs the map size after loading, so duplicate positions count once.
        LOGGER.info("ServerSwapper: Loaded {} portal locations.", PORTAL_TARGETS.size());
    }

    /**
     * Only logs; nothing is written or cleared when the server stops.
     */
    private void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("ServerSwapper: Server is stopping. Portal targets will be saved by Config methods.");
    }

    /**
     * Host and port of a portal's destination; PORTAL_TARGETS keys these by block position.
     */
    public record ServerTarget(String ip, int port) {
    }

    /**
     * Turns tag-style colour markup into section-sign formatting codes by plain string
     * replacement. Tags it does not know are left in the text unchanged, and nothing checks that
     * tags are nested or closed.
     */
    public static class SolsticePlaceholderProcessor {
        private static final Logger PROCESSOR_LOGGER = LogUtils.getLogger();

        /**
         * Opening tags become the matching colour or style code; closing tags cannot end just one
         * style with these codes, so every one of them becomes a full reset.
         */
        public static String processPlaceholders(ServerPlayer player, String text) {

            text = text.replace("<black>", "§0");
            text = text.replace("<dark_blue>", "§1");
            text = text.replace("<dark_green>", "§2");
            text = text.replace("<dark_aqua>", "§3");
            text = text.replace("<dark_red>", "§4");
            text = text.replace("<dark_purple>", "§5");
            text = text.replace("<gold>", "§6");
            text = text.replace("<gray>", "§7");
            text = text.replace("<dark_gray>", "§8");
            text = text.replace("<blue>", "§9");
            text = text.replace("<green>", "§a");
            text = text.replace("<aqua>", "§b");
            text = text.replace("<red>", "§c");
            text = text.replace("<light_purple>", "§d");
            text = text.replace("<yellow>", "§e");
            text = text.replace("<white>", "§f");
            text = text.replace("<obfuscated>", "§k");
            text = text.replace("<bold>", "§l");
            text = text.replace("<strikethrough>", "§m");
            text = text.replace("<underline>", "§n");
            text = text.replace("<italic>", "§o");
            text = text.replace("<reset>", "§r");


            // A closing tag resets all formatting, not only the one it names:
            // "<red><bold>a</bold>b" becomes "§c§la§rb", so "b" is plain rather than red.
            text = text.replace("</black>", "§r");
            text = text.replace("</dark_blue>", "§r");
            text = text.replace("</dark_green>", "§r");
            text = text.replace("</dark_aqua>", "§r");
            text = text.replace("</dark_red>", "§r");
            text = text.replace("</dark_purple>", "§r");
            text = text.replace("</gold>", "§r");
            text = text.replace("</gray>", "§r");
            text = text.replace("</dark_gray>", "§r");
            text = text.replace("</blue>", "§r");
            text = text.replace("</green>", "§r");
            text = text.replace("</aqua>", "§r");
            text = text.replace("</red>", "§r");
            text = text.replace("</light_purple>", "§r");
            text = text.replace("</yellow>", "§r");
            text = text.replace("</white>", "§r");
            text = text.replace("</obfuscated>", "§r");
            text = text.replace("</bold>", "§r");
            text = text.replace("</strikethrough>", "§r");
            text = text.replace("</underline>", "§r");
            text = text.replace("</italic>", "§r");


            // One replace pass can leave doubles behind, so it repeats: "§r§r§r" becomes "§r§r"
            // after the first pass (the first pair collapses, the lone third code stays) and "§r"
            // after the second.
            while (text.contains("§r§r")) {
                text = text.replace("§r§r", "§r");
            }

            return text;
        }
    }


    /**
     * Runs one RCON exchange: connect, send the password as a type 3 packet, read one reply, send
     * the command as a type 2 packet, read one reply. The channel is closed by try-with-resources
     * on every path. A wrong password makes readRconPacket throw, so the command is never sent;
     * IOExceptions are logged here and rethrown so the caller logs them too.
     */
    private static void sendRconCommand(String ip, int port, String password, String command) throws IOException {
        LOGGER.debug("RCON: Attempting to connect to {}:{}", ip, port);
        // SocketChannel.open with an address connects before returning, so a refused connection
        // fails here.
        try (SocketChannel client = SocketChannel.open(new InetSocketAddress(ip, port))) {
            // Blocking mode makes each read wait for data instead of returning zero bytes at once.
            client.configureBlocking(true);
            LOGGER.debug("RCON: Successfully connected to {}:{}", ip, port);

            LOGGER.debug("RCON: Sending authentication packet (type 3) to {}:{}", ip, port);
            sendRconPacket(client, 3, password.getBytes(StandardCharsets.UTF_8));
            // The auth reply is read before the command is sent, so each reply read matches the
            // request that was just sent.
            String authResponse = readRconPacket(client);
            LOGGER.debug("RCON: Auth response from {}:{} - {}", ip, port, (authResponse != null ? "received (" + authResponse.length() + " bytes)" : "null/error"));

            LOGGER.debug("RCON: Sending command packet (type 2) '{}' to {}:{}", command, ip, port);
            sendRconPacket(client, 2, command.getBytes(StandardCharsets.UTF_8));
            String commandResponse = readRconPacket(client);
            // The reply text is only measured for the log; its content is not used.
            LOGGER.debug("RCON: Command response from {}:{} - {}", ip, port, (commandResponse != null ? "received (" + commandResponse.length() + " bytes)" : "null/error"));
        } catch (IOException e) {
            LOGGER.error("RCON: Connection or command failed for {}:{}. Error: {}", ip, port, e.getMessage());
            throw e;
        }
    }

    /**
     * Writes one RCON packet in little-endian order: size, request id, type, payload, then two
     * zero bytes. The request id is always 1. With an 8-byte password, size is 4 + 4 + 8 + 2 = 18
     * and the buffer holds 22 bytes.
     */
    private static void sendRconPacket(SocketChannel client, int type, byte[] payload) throws IOException {

        int requestId = 1;
        // size counts request id, type, payload and the two trailing null bytes
        int size = 4 + 4 + payload.length + 2;
        // Four extra bytes hold the size field itself, which the size value does not count.
        ByteBuffer buffer = ByteBuffer.allocate(size + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(size);
        buffer.putInt(requestId);
        buffer.putInt(type);
        buffer.put(payload);
        buffer.put((byte) 0);
        buffer.put((byte) 0);

        // flip moves the buffer from filling to draining, so write sends from the first byte up to
        // the last one put.
        buffer.flip();
        client.write(buffer);
        LOGGER.debug("RCON: Sent packet type {} with {} bytes payload.", type, payload.length);
    }

    /**
     * Reads one RCON packet and returns its payload as UTF-8 text. It reads a 4-byte little-endian
     * size, then exactly that many bytes, then takes the request id, the type and the body without
     * its two trailing zero bytes. It returns null on a short header, a size of zero or less, end
     * of stream or a packet too short for the terminators, and throws when the request id is -1.
     */
    private static String readRconPacket(SocketChannel client) throws IOException {

        ByteBuffer lengthBuffer = ByteBuffer.allocate(4);
        lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // A single read is used for the header; at end of stream read returns -1, which the check
        // below also treats as a failed header.
        int bytesRead = client.read(lengthBuffer);

        if (bytesRead < 4) {
            LOGGER.warn("RCON: Incomplete length header received. Read {} bytes.", bytesRead);
            return null;
        }
        lengthBuffer.flip();
        int size = lengthBuffer.getInt();


        // Keeps a negative size away from ByteBuffer.allocate, which would throw instead.
        if (size <= 0) {
            LOGGER.debug("RCON: Received zero or negative RCON packet size ({}), indicating no payload.", size);
            return null;
        }


        ByteBuffer packetBuffer = ByteBuffer.allocate(size);
        packetBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int totalBytesRead = 0;
        // A read can return fewer bytes than asked, so it loops; the buffer's capacity equals
        // size, so it never reads bytes of a following packet.
        while (totalBytesRead < size) {
            int currentRead = client.read(packetBuffer);
            if (currentRead == -1) {
                LOGGER.warn("RCON: End of stream reached while reading packet payload. Expected {} bytes, read {}.", size, totalBytesRead);
                return null;
            }
            totalBytesRead += currentRead;
        }

        // flip switches the filled buffer to reading from its first byte.
        packetBuffer.flip();


        int requestId = packetBuffer.getInt();
        int type = packetBuffer.getInt();
        LOGGER.debug("RCON: Received packet with ID {} and Type {}", requestId, type);
        // A request id of -1 is the server's answer to a wrong password
        if (requestId == -1) {
            throw new IOException("RCON authentication failed");
        }


        // After the 8 bytes of id and type, at least the two terminators must remain.
        if (packetBuffer.remaining() < 2) {
            LOGGER.warn("RCON: Packet too short for null terminators. Remaining: {}.", packetBuffer.remaining());
            return null;
        }
        // The body is whatever is left minus the two terminators: a size of 15 leaves 7 bytes
        // after id and type, so 5 bytes of text; a size of 10 gives an empty string.
        byte[] payloadBytes = new byte[packetBuffer.remaining() - 2];
        packetBuffer.get(payloadBytes);
        // skip the two trailing null bytes
        packetBuffer.get();
        packetBuffer.get();


        return new String(payloadBytes, StandardCharsets.UTF_8);
    }


    /**
     * Registers the swp command tree with create, list, add, remove, reload and help. Creating a
     * portal to a saved server, list and help need no permission; creating one to a typed address,
     * add, remove and reload need permission level 2.
     */
    private void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("swp")


                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .suggests((ctx, sb) -> {
                                            // Suggests the names of saved servers while typing;
                                            // any word is still accepted.
                                            for (Config.ServerEntry e : Config.getServers()) sb.suggest(e.name());
                                            return sb.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                                            String name = StringArgumentType.getString(ctx, "name");
                                            // Names match case-insensitively and the first match
                                            // wins; an unknown name ends the command by throwing,
                                            // before any portal is placed.
                                            Config.ServerEntry entry = Config.getServers().stream()
                                                    .filter(e -> e.name().equalsIgnoreCase(name))
                                                    .findFirst().orElseThrow(() ->
                                                            new IllegalArgumentException("Unknown “" + name + "”"));

                                            // Ray-casts 10 blocks from the eyes along the look
                                            // direction against block outlines, ignoring fluids,
                                            // to find where the portal goes.
                                            double reachDistance = 10.0;

                                            BlockHitResult hitResult = p.level().clip(new ClipContext(
                                                    p.getEyePosition(),
                                                    p.getEyePosition().add(p.getLookAngle().scale(reachDistance)),
                                                    ClipContext.Block.OUTLINE,
                                                    ClipContext.Fluid.NONE,
                                                    p));

                                            BlockPos portalBasePos;

                                            if (hitResult.getType() == HitResult.Type.BLOCK) {

                                                // On a hit the portal base is the block next to the
                                                // hit face: looking at the top of a block at y 64
                                                // gives a base at y 65.
                                                portalBasePos = hitResult.getBlockPos().relative(hitResult.getDirection());
                                            } else {

                                                // With no hit, the base is the block containing the
                                                // point 4 blocks from the feet along the look
                                                // direction, which can be in mid-air.
                                                Vec3 playerPos = p.position();
                                                Vec3 lookVec = p.getLookAngle();
                                                double placeDistance = 4.0;
                                                Vec3 targetVec = playerPos.add(lookVec.scale(placeDistance));
                                                portalBasePos = BlockPos.containing(targetVec);
                                            }

                                            // When the base floats over air it drops to the
                                            // column's WORLD_SURFACE height, the first air block
                                            // above the highest non-air block; a base at y 70 over
                                            // ground topping out at y 63 moves to y 64. A higher
                                            // surface, such as under an overhang, leaves it in
                                            // place.
                                            BlockPos groundBelowPortal = portalBasePos.below();
                                            if (p.serverLevel().getBlockState(groundBelowPortal).isAir()) {
                                                BlockPos tempGround = p.serverLevel().getHeightmapPos(Heightmap.Types.WORLD_SURFACE, portalBasePos);
                                                if (tempGround.getY() < portalBasePos.getY()) {
                                                    portalBasePos = new BlockPos(portalBasePos.getX(), tempGround.getY(), portalBasePos.getZ());
                                                }
                                            }


                                            // The box is only used to test overlap with the
                                            // player: 4 blocks along X and 1 along Z when the
                                            // player faces along X, otherwise 1 along X and 4
                                            // along Z, always 5 tall from the base.
                                            AABB portalAABB;
                                            if (p.getDirection().getAxis() == Direction.Axis.X) {
                                                portalAABB = new AABB(portalBasePos.getX(), portalBasePos.getY(), portalBasePos.getZ(),
                                                        portalBasePos.getX() + 4, portalBasePos.getY() + 5, portalBasePos.getZ() + 1);
                                            } else {
                                                portalAABB = new AABB(portalBasePos.getX(), portalBasePos.getY(), portalBasePos.getZ(),
                                                        portalBasePos.getX() + 1, portalBasePos.getY() + 5, portalBasePos.getZ() + 4);
                                            }


                                            // When the player overlaps the box, the base moves one
                                            // block away from the player. With the player 1 block
                                            // east of the base centre and 0.5 below it, the
                                            // reversed normalized offset is about (-0.89, 0.45,
                                            // 0): signum gives -1 on x, flooring gives 0 on y, so
                                            // the base moves one block west. This happens only
                                            // once, so the shifted box can still overlap.
                                            if (p.getBoundingBox().intersects(portalAABB)) {
                                                Vec3 offset = p.position().subtract(portalBasePos.getCenter()).normalize().scale(-1);
                                                portalBasePos = portalBasePos.offset(BlockPos.containing(Math.signum(offset.x), offset.y, Math.signum(offset.z)));

                                                // The shifted column may have no floor, so the same
                                                // drop-to-surface rule runs again.
                                                BlockPos newGroundBelowPortal = portalBasePos.below();
                                                if (p.serverLevel().getBlockState(newGroundBelowPortal).isAir()) {
                                                    BlockPos tempGround = p.serverLevel().getHeightmapPos(Heightmap.Types.WORLD_SURFACE, portalBasePos);
                                                    if (tempGround.getY() < portalBasePos.getY()) {
                                                        portalBasePos = new BlockPos(portalBasePos.getX(), tempGround.getY(), portalBasePos.getZ());
                                                    }
                                                }
                                            }

                                            // Places the portal with its destination, then lets
                                            // PortalCooldownHandler react to the new portal;
                                            // returning 1 marks the command as successful.
                                            ServerSwapperPortalUtil.spawnPortal(p.serverLevel(), portalBasePos, entry.ip(), entry.port());
                                            PortalCooldownHandler.onPortalCreated(p);
                                            ctx.getSource().sendSuccess(
                                                    () -> Component.literal("Portal → " + entry.name()), false);
                                            return 1;
                                        }))

                                .then(Commands.argument("ip", StringArgumentType.word())
                                        .requires(src -> src.hasPermission(2))
                                        .then(Commands.argument("port", IntegerArgumentType.integer(1, 65535))
                                                .executes(ctx -> {
                                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                                    String ip = StringArgumentType.getString(ctx, "ip");
                                                    int port = IntegerArgumentType.getInteger(ctx, "port");

                                                    // Same placement steps as the saved-server branch,
                                                    // but the destination comes from the typed ip and
                                                    // port.
                                                    double reachDistance = 10.0;

                                                    BlockHitResult hitResult = p.level().clip(new ClipContext(
                                                            p.getEyePosition(),
                                                            p.getEyePosition().add(p.getLookAngle().scale(reachDistance)),
                                                            ClipContext.Block.OUTLINE,
                                                            ClipContext.Fluid.NONE,
                                                            p));

                                                    BlockPos portalBasePos;

                                                    if (hitResult.getType() == HitResult.Type.BLOCK) {

                                                        portalBasePos = hitResult.getBlockPos().relative(hitResult.getDirection());
                                                    } else {

                                                        Vec3 playerPos = p.position();
                                                        Vec3 lookVec = p.getLookAngle();
                                                        double placeDistance = 4.0;
                                                        Vec3 targetVec = playerPos.add(lookVec.scale(placeDistance));
                                                        portalBasePos = BlockPos.containing(targetVec);
                                                    }


                                                    BlockPos groundBelowPortal = portalBasePos.below();
                                                    if (p.serverLevel().getBlockState(groundBelowPortal).isAir()) {
                                                        BlockPos tempGround = p.serverLevel().getHeightmapPos(Heightmap.Types.WORLD_SURFACE, portalBasePos);
                                                        if (tempGround.getY() < portalBasePos.getY()) {
                                                            portalBasePos = new BlockPos(portalBasePos.getX(), tempGround.getY(), portalBasePos.getZ());
                                                        }
                                                    }


                                                    // A player's getDirection is a horizontal facing, so
                                                    // the axis is always X or Z; it is only used for the
                                                    // overlap box below.
                                                    Direction.Axis portalAxis;
                                                    if (p.getDirection().getAxis() == Direction.Axis.X) {
                                                        portalAxis = Direction.Axis.X;
                                                    } else {
                                                        portalAxis = Direction.Axis.Z;
                                                    }

                                                    AABB portalAABB;
                                                    if (portalAxis == Direction.Axis.X) {
                                                        portalAABB = new AABB(
                                                                portalBasePos.getX(), portalBasePos.getY(), portalBasePos.getZ(),
                                                                portalBasePos.getX() + 4, portalBasePos.getY() + 5, portalBasePos.getZ() + 1
                                                        );
                                                    } else {
                                                        portalAABB = new AABB(
                                                                portalBasePos.getX(), portalBasePos.getY(), portalBasePos.getZ(),
                                                                portalBasePos.getX() + 1, portalBasePos.getY() + 5, portalBasePos.getZ() + 4
                                                        );
                                                    }


                                                    // Same single shift away from the player and second
                                                    // drop to the surface as in the saved-server branch.
                                                    if (p.getBoundingBox().intersects(portalAABB)) {
                                                        Vec3 offset = p.position().subtract(portalBasePos.getCenter()).normalize().scale(-1);
                                                        portalBasePos = portalBasePos.offset(BlockPos.containing(Math.signum(offset.x), offset.y, Math.signum(offset.z)));

                                                        BlockPos newGroundBelowPortal = portalBasePos.below();
                                                        if (p.serverLevel().getBlockState(newGroundBelowPortal).isAir()) {
                                                            BlockPos tempGround = p.serverLevel().getHeightmapPos(Heightmap.Types.WORLD_SURFACE, portalBasePos);
                                                            if (tempGround.getY() < portalBasePos.getY()) {
                                                                portalBasePos = new BlockPos(portalBasePos.getX(), tempGround.getY(), portalBasePos.getZ());
                                                            }
                                                        }
                                                    }

                                                    // The ip string is passed on as typed; the port is
                                                    // already limited to 1 to 65535 by its argument
                                                    // type.
                                                    ServerSwapperPortalUtil.spawnPortal(p.serverLevel(), portalBasePos, ip, port);
                                                    PortalCooldownHandler.onPortalCreated(p);
                                                    ctx.getSource().sendSuccess(
                                                            () -> Component.literal("Portal → " + ip + ":" + port), false);
                                                    return 1;
                                                }))))


                        .then(Commands.literal("list")
                                .executes(ctx -> {
                                    // Lists saved servers first, then every entry of
                                    // PORTAL_TARGETS; the portal section prints in the map's own
                                    // order, which is not sorted.
                                    CommandSourceStack src = ctx.getSource();
                                    List<Config.ServerEntry> servers = Config.getServers();
                                    if (servers.isEmpty()) {
                                        src.sendSuccess(() -> Component.literal("No saved servers."), false);
                                    } else {
                                        src.sendSuccess(() -> Component.literal("Saved servers:"), false);
                                        for (Config.ServerEntry e : servers)
                                            src.sendSuccess(() -> Component.literal(" • " + e.name() + " → " + e.ip() + ":" + e.port()), false);
                                    }

                                    src.sendSuccess(() -> Component.literal("Active Portals:"), false);
                                    if (PORTAL_TARGETS.isEmpty()) {
                                        src.sendSuccess(() -> Component.literal("No active portals."), false);
                                    } else {
                                        // Each portal is shown by its short position string and
                                        // its host and port.
                                        for (Map.Entry<BlockPos, ServerTarget> entry : PORTAL_TARGETS.entrySet()) {
                                            src.sendSuccess(() -> Component.literal(" • Portal at " + entry.getKey().toShortString() + " → " + entry.getValue().ip() + ":" + entry.getValue().port()), false);
                                        }
                                    }
                                    return 1;
                                }))


                        .then(Commands.literal("add")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .then(Commands.argument("ip", StringArgumentType.word())
                                                .then(Commands.argument("port", IntegerArgumentType.integer(1, 65535))
                                                        .executes(ctx -> {
                                                            String nm = StringArgumentType.getString(ctx, "name");
                                                            String ip = StringArgumentType.getString(ctx, "ip");
                                                            int port = IntegerArgumentType.getInteger(ctx, "port");
                                                            Config.addServer(nm, ip, port);
                                                            Config.save();
                                                            ctx.getSource().sendSuccess(
                                                                    () -> Component.literal("Added “" + nm + "”"), false);
                                                            return 1;
                                                        })))))


                        .then(Commands.literal("remove")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .suggests((ctx, sb) -> {
                                            for (Config.ServerEntry e : Config.getServers()) sb.suggest(e.name());
                                            return sb.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            String nm = StringArgumentType.getString(ctx, "name");
                                            Config.removeServer(nm);
                                            Config.save();
                                            ctx.getSource().sendSuccess(
                                                    () -> Component.literal("Removed “" + nm + "”"), false);
                                            return 1;
                                        })))


                        .then(Commands.literal("reload")
                                .requires(src -> src.hasPermission(2))
                                .executes(ctx -> {
                                    Config.save();
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("Configuration saved."), false);
                                    return 1;
                                }))


                        .then(Commands.literal("help")
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    src.sendSuccess(() -> Component.literal("§6--- ServerSwapper Help ---"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp create <name>    §7spawn portal to saved server"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp create <ip> <port> §7spawn portal to custom server"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp list             §7list saved servers AND active portals"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp add <name> <ip> <port> §7save new server"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp remove <name>    §7delete saved server"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp reload           §7reload config and active portals"), false);
                                    src.sendSuccess(() -> Component.literal("§e/swp help             §7show this menu"), false);
                                    return 1;
                                }))
        );
    }
}
