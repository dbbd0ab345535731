package com.lorlelin.serverswapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import standin.RconServer;

/**
 * One game for all tests, as the host can load the mod once. Its shipped config points chatServers
 * at the RCON stand-in on 127.0.0.1 before the server starts, so no event ever reaches another address.
 */
final class TestGame {
    static final Path DIR;
    static final RconServer RCON;
    static final Game GAME;
    /** The client's own player. */
    static final ServerPlayer DEV;

    static {
        try {
            DIR = Files.createTempDirectory("serverswapper");
            RCON = new RconServer(0, "secret");
            Files.createDirectories(DIR.resolve("defaultconfigs"));
            Files.writeString(DIR.resolve("defaultconfigs/serverswapper-server.toml"),
                    "chatServers = [\"127.0.0.1," + RCON.getPort() + ",secret\"]\n");
            GAME = new Game(DIR);
            DEV = GAME.join("Dev", 4);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** An empty world but for the floor, no portals, one saved server, DEV home with no pending teleport or cooldown. */
    static void reset() {
        GAME.server.overworld().blocks.keySet().removeIf(pos -> pos.getY() != 63);
        ServerSwapper.PORTAL_TARGETS.clear();
        Config.PORTAL_LOCATIONS.set(List.of());
        Config.SERVERS.set(List.of("Lobby,127.0.0.1,25570"));
        DEV.teleportTo(0.5, 64, 0.5);
        DEV.setYRot(180);
        ticks(150);
        GAME.client.particleEngine.particles.clear();
    }

    static Path configFile() {
        return DIR.resolve("world/serverconfig/serverswapper-server.toml");
    }

    /** A new player at 0.5, 64, 0.5 facing north (the first joined player is DEV). */
    static ServerPlayer join(String name, int permissionLevel) {
        return GAME.join(name, permissionLevel);
    }

    static void type(ServerPlayer player, String line) {
        player.received.clear();
        GAME.type(player, line);
    }

    static List<String> shown(ServerPlayer player) {
        return player.received.stream().map(Component::getString).toList();
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) GAME.tick();
    }

    /** Waits up to five seconds for a command containing text to reach the RCON stand-in. */
    static String awaitCommand(RconServer rcon, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String command : rcon.commands) if (command.contains(text)) return command;
            Thread.sleep(50);
        }
        return null;
    }
}
