/*
 * Tests that chat, joins and leaves are relayed as tellraw commands over RCON to each configured
 * chat server, and how incoming cross-server chat packets are shown. Tests that need other chat
 * servers replace Config.CHAT_SERVERS, and the after-each hook restores the single shared RCON
 * server from TestGame. Relayed commands are found by polling with awaitCommand for a fragment of
 * the expected text, rather than being read at once.
 */
package com.lorlelin.serverswapper;

import static com.lorlelin.serverswapper.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import com.lorlelin.serverswapper.network.ServerChatPacket;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.RconServer;

/** Chat, joins and leaves relayed over RCON to the stand-in on 127.0.0.1, and the incoming chat payload. */
class ChatRelayTest {

    @AfterEach
    void pointChatServersBackAtTheStandIn() {
        Config.CHAT_SERVERS.set(List.of("127.0.0.1," + RCON.getPort() + ",secret"));
    }

    private static String tellraw(String text) {
        return "tellraw @a " + Component.Serializer.toJson(Component.literal(text), GAME.server.registryAccess());
    }

    /**
     * The proxy ignores arguments and answers each method with the map value under its name, or
     * null when the name is absent, which is enough to fake the LuckPerms lookup chain below.
     */
    private static Object answering(Class<?> type, Map<String, Object> answers) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> answers.get(method.getName()));
    }

    @Test
    void chatReachesEveryChatServerFormattedAsTellraw() throws Exception {
        // Port 0 lets the second RCON server take any free port; its password differs from the
        // shared one, so each entry must carry its own.
        try (RconServer second = new RconServer(0, "other")) {
            Config.CHAT_SERVERS.set(List.of("127.0.0.1," + RCON.getPort() + ",secret", "127.0.0.1," + second.getPort() + ",other"));
            type(join("Alex", 0), "hello <red>world</red>");
            // The <red> tags are not translated for relayed chat, so they stay in the message
            // text.
            String expected = tellraw("§8[§fMy Minecraft Server§8] §f§eAlex§f§7: §fhello <red>world</red>");
            assertEquals(expected, awaitCommand(RCON, "Alex§f§7: §fhello"));
            assertEquals(expected, awaitCommand(second, "Alex§f§7: §fhello"));
        }
    }

    @Test
    void chatCarriesTheLuckPermsPrefixAndSuffix() throws Exception {
        ServerPlayer ada = join("Ada", 0);
        // Builds LuckPerms → UserManager → User → CachedDataManager → CachedMetaData from proxies,
        // so any user lookup yields the prefix "[Admin] " and suffix " ✦".
        Object meta = answering(CachedMetaData.class, Map.of("getPrefix", "[Admin] ", "getSuffix", " ✦"));
        Object data = answering(CachedDataManager.class, Map.of("getMetaData", meta));
        Object user = answering(User.class, Map.of("getCachedData", data));
        Object users = answering(UserManager.class, Map.of("getUser", user));
        // The provider's register and unregister are called by reflection and made accessible so
        // the fake API can be installed for this one message.
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        Method unregister = LuckPermsProvider.class.getDeclaredMethod("unregister");
        register.setAccessible(true);
        unregister.setAccessible(true);
        register.invoke(null, answering(LuckPerms.class, Map.of("getUserManager", users)));
        try {
            type(ada, "hi");
        } finally {
            // Unregistered in finally so chat in later tests carries no prefix, even if typing
            // throws.
            unregister.invoke(null);
        }
        // The prefix sits before the yellow name and the suffix after it, before the colon.
        assertEquals(tellraw("§8[§fMy Minecraft Server§8] §f[Admin] §eAda§f ✦§7: §fhi"), awaitCommand(RCON, "Ada§f ✦"));
    }

    @Test
    void aChatServerThatIsDownDoesNotStopTheOthers() throws Exception {
        int closedPort;
        // The socket is closed at once, so the first chat server's port most likely has nothing
        // listening and its connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Config.CHAT_SERVERS.set(List.of("127.0.0.1," + closedPort + ",secret", "127.0.0.1," + RCON.getPort() + ",secret"));
        type(join("Bo", 0), "still here");
        assertNotNull(awaitCommand(RCON, "Bo§f§7: §fstill here"));
    }

    @Test
    void aWrongPasswordIsRefusedAndTheCommandNotRun() throws Exception {
        try (RconServer guarded = new RconServer(0, "right")) {
            Config.CHAT_SERVERS.set(List.of("127.0.0.1," + guarded.getPort() + ",wrong", "127.0.0.1," + RCON.getPort() + ",secret"));
            type(join("Cy", 0), "knock");
            assertNotNull(awaitCommand(RCON, "Cy§f§7: §fknock"));
            // Gives the refused server time to have run a command if it wrongly were going to;
            // checking at once could pass too early.
            Thread.sleep(300);
            assertTrue(guarded.commands.isEmpty());
        }
    }

    @Test
    void joinAndLeaveAreRelayedWithTheServerName() throws Exception {
        ServerPlayer bea = join("Bea", 0);
        // Joins and leaves use their own hand-built JSON with the server name in white, not the
        // chat format.
        String prefix = "tellraw @a {\"text\":\"[\",\"extra\":[{\"text\":\"My Minecraft Server\",\"color\":\"white\"},{\"text\":\"] \",\"color\":\"white\"},";
        assertEquals(prefix + "{\"text\":\"§aBea§r has joined the game.\"}]}", awaitCommand(RCON, "§aBea§r"));
        // Removing the player from the player list is what triggers the leave relay.
        GAME.server.getPlayerList().remove(bea);
        assertEquals(prefix + "{\"text\":\"§cBea§r has left the game.\"}]}", awaitCommand(RCON, "§cBea§r"));
    }

    @Test
    void anOpsChatPayloadIsShownToEveryPlayerWithItsColoursAndNoOneElses() {
        ServerPlayer other = join("Other", 0);
        // Sent from the client of DEV, an op at level 4, so the payload is accepted and broadcast.
        PacketDistributor.sendToServer(new ServerChatPacket("Alex", "§cred", "Hub"));
        for (ServerPlayer player : List.of(DEV, other)) {
            Component shown = player.received.get(player.received.size() - 1);
            assertEquals("[Cross-Server (Hub)] <Alex> red", shown.getString());
            // The §c code becomes a red-coloured component whose text is split into one child per
            // character.
            assertTrue(Component.Serializer.toJson(shown, GAME.server.registryAccess())
                    .endsWith("{\"text\":\"\",\"color\":\"red\",\"extra\":[{\"text\":\"r\"},{\"text\":\"e\"},{\"text\":\"d\"}]}]}]}"));
        }
        // The same payload delivered as coming from Other, a level 0 player, must not reach DEV.
        PayloadRegistrar.deliver(new ServerChatPacket("Dev", "fake", "Hub"), true, other);
        assertFalse(shown(DEV).contains("[Cross-Server (Hub)] <Dev> fake"));
    }

    @Test
    void solsticeTagsBecomeSectionCodes() {
        // Known opening tags become §l and §c, the closing tags leave a single §r, and the unknown
        // <pink> stays as text.
        assertEquals("§l§ca§r b <pink>", ServerSwapper.SolsticePlaceholderProcessor.processPlaceholders(null, "<bold><red>a</red></bold> b <pink>"));
    }

    @Test
    void formattedComponentsKeepTrailingAndUnknownCodesAsText() {
        // Empty input gives empty text, and a trailing § or an unknown code such as §z stays as
        // plain text.
        assertEquals("", ServerChatPacket.createFormattedComponent("").getString());
        assertEquals("a§", ServerChatPacket.createFormattedComponent("a§").getString());
        assertEquals("§zq", ServerChatPacket.createFormattedComponent("§zq").getString());
        // §r ends the bold run and starts a new unstyled child for the rest.
        assertEquals("{\"text\":\"\",\"extra\":[{\"text\":\"\",\"bold\":true,\"extra\":[{\"text\":\"b\"}]},{\"text\":\"\",\"extra\":[{\"text\":\"p\"}]}]}",
                Component.Serializer.toJson(ServerChatPacket.createFormattedComponent("§lb§rp"), GAME.server.registryAccess()));
    }
}
