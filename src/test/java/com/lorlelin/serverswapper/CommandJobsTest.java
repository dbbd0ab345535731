package com.lorlelin.serverswapper;

import static com.lorlelin.serverswapper.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /swp commands typed by a player through the host's dispatcher, and the config rules they rest on. */
class CommandJobsTest {

    @BeforeEach
    void setUp() {
        reset();
    }

    /**
     * Completes the last word of the input, which is given without the leading slash.
     */
    private static List<String> suggestions(ServerPlayer player, String input) {
        return GAME.server.getCommands().getDispatcher()
                .getCompletionSuggestions(input, player.createCommandSourceStack()).join().getList();
    }

    @Test
    void modStartRegistersBlockParticleAndServerConfigFile() throws Exception {
        assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("serverswapper", "server_swapper_portal")));
        assertTrue(BuiltInRegistries.PARTICLE_TYPE.containsKey(ResourceLocation.fromNamespaceAndPath("serverswapper", "swapper_particle")));
        // The saved server config file lists every setting, including the last particle setting.
        assertTrue(Files.readString(configFile()).contains("particleRandomQuadSizeRange"));
    }

    @Test
    void helpListsTheCommands() {
        type(DEV, "/swp help");
        // A header line and seven more lines.
        assertEquals(8, shown(DEV).size());
        assertEquals("§6--- ServerSwapper Help ---", shown(DEV).get(0));
    }

    @Test
    void addSavesTheServerInTheFile() throws Exception {
        type(DEV, "/swp add Hub 127.0.0.1 25580");
        assertEquals(List.of("Added “Hub”"), shown(DEV));
        assertTrue(Files.readString(configFile()).contains("\"Hub,127.0.0.1,25580\""));
    }

    @Test
    void removeDeletesTheServerAndCompletesSavedNames() throws Exception {
        assertEquals(List.of("Lobby"), suggestions(DEV, "swp remove "));
        // The lower-case name still removes Lobby, because removal ignores case.
        type(DEV, "/swp remove lobby");
        assertEquals(List.of("Removed “lobby”"), shown(DEV));
        assertFalse(Files.readString(configFile()).contains("Lobby,"));
    }

    @Test
    void listShowsServersAndPortalsOrTheirAbsence() {
        type(DEV, "/swp list");
        assertEquals(List.of("Saved servers:", " • Lobby → 127.0.0.1:25570", "Active Portals:", "No active portals."), shown(DEV));
        Config.SERVERS.set(List.of());
        // With no saved servers, a portal to an address still builds and is listed by its
        // position.
        type(DEV, "/swp create 127.0.0.1 25571");
        type(DEV, "/swp list");
        assertEquals("No saved servers.", shown(DEV).get(0));
        assertTrue(shown(DEV).contains(" • Portal at 1, 65, -4 → 127.0.0.1:25571"));
    }

    @Test
    void createByNameBuildsTheFrameAndRegistersAndSavesEachPortalBlock() throws Exception {
        assertEquals(List.of("Lobby"), suggestions(DEV, "swp create "));
        type(DEV, "/swp create Lobby");
        assertEquals(List.of("Portal → Lobby"), shown(DEV));
        ServerLevel level = DEV.serverLevel();
        // 4 ahead of the player facing north, on the floor: frame x 0..3, y 64..68 at z -4
        for (int y = 64; y <= 68; y++) {
            for (int x = 0; x <= 3; x++) {
                // The frame is the outer ring of a 4 by 5 rectangle, which leaves 2 by 3 = 6
                // portal blocks inside.
                boolean frame = x == 0 || x == 3 || y == 64 || y == 68;
                assertEquals(frame ? Blocks.BEDROCK : ServerSwapper.SERVER_SWAPPER_PORTAL.get(), level.getBlockState(new BlockPos(x, y, -4)).getBlock());
            }
        }
        assertEquals(6, ServerSwapper.PORTAL_TARGETS.size());
        // Every inner block maps to the same target.
        assertEquals(new ServerSwapper.ServerTarget("127.0.0.1", 25570), ServerSwapper.PORTAL_TARGETS.get(new BlockPos(2, 67, -4)));
        // Saved entries have the form x,y,z,host,port.
        assertTrue(Files.readString(configFile()).contains("\"1,65,-4,127.0.0.1,25570\""));
        assertEquals(6, Config.getPortalLocations().size());
    }

    @Test
    void createMovesThePortalOffThePlayerAndDropsItToTheGround() {
        DEV.teleportTo(0.5, 64, 0.7);
        DEV.serverLevel().setBlock(new BlockPos(0, 65, -1), Blocks.BEDROCK.defaultBlockState(), 3);
        // the look hits the block ahead at eye height; in front of it, dropped to the floor, the frame
        // would hold the player, so it moves one block north
        type(DEV, "/swp create Lobby");
        // The portal's lower inner row is at z -1, not z 0 where the player stands.
        assertTrue(ServerSwapper.PORTAL_TARGETS.containsKey(new BlockPos(1, 65, -1)));
        assertFalse(ServerSwapper.PORTAL_TARGETS.containsKey(new BlockPos(1, 65, 0)));
        assertTrue(DEV.serverLevel().getBlockState(new BlockPos(1, 64, -1)).is(Blocks.BEDROCK));
    }

    @Test
    void createRefusesAnUnknownNameAndAPortOutOfRange() {
        type(DEV, "/swp create Nowhere");
        assertEquals(List.of("Unknown “Nowhere”"), shown(DEV));
        type(DEV, "/swp create 127.0.0.1 70000");
        // The integer argument's upper bound of 65535 rejects the port while parsing, so no portal
        // is built.
        assertEquals(List.of("Integer must not be more than 65535, found 70000"), shown(DEV));
        assertTrue(ServerSwapper.PORTAL_TARGETS.isEmpty());
    }

    @Test
    void reloadWritesTheConfig() throws Exception {
        // Changed only in memory; reload must write it to the file, and the name is restored
        // afterwards because other tests expect it.
        Config.SERVER_CHAT_NAME.set("Reloaded Hub");
        type(DEV, "/swp reload");
        assertEquals(List.of("Configuration saved."), shown(DEV));
        assertTrue(Files.readString(configFile()).contains("serverChatName = \"Reloaded Hub\""));
        Config.SERVER_CHAT_NAME.set("My Minecraft Server");
    }

    @Test
    void nonOpPlayersNeitherSeeNorRunTheOpCommandsNorBuildAPortalToAnyAddress() {
        ServerPlayer guest = join("Guest", 0);
        // Only create, list and help pass their requirements for a level 0 player.
        assertEquals(List.of("create", "list", "help"), suggestions(guest, "swp "));
        type(guest, "/swp add Hub 127.0.0.1 25580");
        // The hidden add command does not parse for the guest, and the saved list is unchanged.
        assertEquals(List.of("Unknown or incomplete command"), shown(guest));
        assertEquals(List.of("Lobby,127.0.0.1,25570"), Config.SERVERS.get());
        type(guest, "/swp create 127.0.0.1 25580");
        // A guest's create by address builds nothing.
        assertTrue(ServerSwapper.PORTAL_TARGETS.isEmpty());
    }

    @Test
    void serverEntriesDropMalformedOnesAndRemoveIgnoresCase() {
        // Only the first entry parses, with its name, host and port trimmed; the others have two
        // parts, a non-numeric port, four parts, or are empty.
        Config.SERVERS.set(List.of("A, host ,25565", "B,host", "C,host,port", "D,host,25565,x", ","));
        assertEquals(List.of(new Config.ServerEntry("A", "host", 25565)), Config.getServers());
        Config.removeServer("a");
        // Malformed entries are kept when another entry is removed.
        assertEquals(List.of("B,host", "C,host,port", "D,host,25565,x", ","), Config.SERVERS.get());
    }

    @Test
    void chatServerEntriesKeepCommasInThePassword() {
        Config.CHAT_SERVERS.set(List.of("127.0.0.1,25575,pa,ss", "127.0.0.1,x,pw", "127.0.0.1,25575"));
        // The password takes everything after the second comma; a non-numeric port or a missing
        // password drops the entry.
        assertEquals(List.of(new Config.ChatServerEntry("127.0.0.1", 25575, "pa,ss")), Config.getChatServers());
        Config.CHAT_SERVERS.set(List.of("127.0.0.1," + RCON.getPort() + ",secret"));
    }

    @Test
    void portalLocationsSkipMalformedEntriesAndRemoveMatchesThePositionOnly() {
        // Both entries at 10, 64, -3 parse; the rest fail on a non-numeric coordinate, too few
        // parts or too many parts.
        Config.PORTAL_LOCATIONS.set(List.of("10,64,-3,localhost,25565", "10,64,-3,other,1", "1,2,x,h,1", "1,2,3,h", "5,5,5,a,b,1"));
        assertEquals(List.of(new Config.PortalEntry(new BlockPos(10, 64, -3), "localhost", 25565),
                new Config.PortalEntry(new BlockPos(10, 64, -3), "other", 1)), Config.getPortalLocations());
        // Removing by position drops both entries at it, whatever their targets.
        Config.removePortalLocation(new BlockPos(10, 64, -3));
        assertEquals(List.of("1,2,x,h,1", "1,2,3,h", "5,5,5,a,b,1"), Config.PORTAL_LOCATIONS.get());
    }
}
