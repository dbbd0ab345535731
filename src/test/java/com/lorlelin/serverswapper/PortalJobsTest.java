/*
 * Tests portals as the server's ticks and block updates drive them: the delayed teleport with its
 * cooldown, the frame checks that break a portal and forget its saved locations, reloading saved
 * portals when the server starts, and the switch packet's codec. Each test starts from
 * TestGame.reset. portalInside builds a portal in front of a player and moves them into it.
 */
package com.lorlelin.serverswapper;

import static com.lorlelin.serverswapper.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.lorlelin.serverswapper.network.ServerSwitchPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Portals driven by the host's ticks and block updates, and the rules they rest on. */
class PortalJobsTest {

    @BeforeEach
    void setUp() {
        reset();
    }

    /**
     * Only messages since the last typed command count, because type clears the received list.
     */
    private static long count(ServerPlayer player, String text) {
        return shown(player).stream().filter(line -> line.contains(text)).count();
    }

    /** A portal built by the player at home: portal blocks x 1..2, y 65..67 at z -4. */
    private static void portalInside(ServerPlayer player, String target) {
        type(player, "/swp create " + target);
        player.teleportTo(1.5, 65, -3.5);
    }

    private static boolean isPortal(int x, int y, int z) {
        return DEV.serverLevel().getBlockState(new BlockPos(x, y, z)).is(ServerSwapper.SERVER_SWAPPER_PORTAL.get());
    }

    @Test
    void usingAPortalSendsTheClientToTheServerAfterTheDelayThenACooldownIsAnnouncedOnce() {
        // A null current server makes the later check prove that the switch set it.
        GAME.client.setCurrentServer(null);
        portalInside(DEV, "Lobby");
        // The delay is 40 ticks, so "2.0s" at 20 ticks a second: after 39 ticks only the countdown
        // has been shown.
        ticks(39);
        assertEquals(1, count(DEV, "§eTeleporting to Lobby in 2.0s…"));
        assertEquals(0, count(DEV, "Teleporting you to"));
        ticks(1);
        // two blocks back from the portal, facing north
        assertEquals(new BlockPos(1, 65, -2), DEV.blockPosition());
        assertEquals(1, count(DEV, "§aTeleporting you to 127.0.0.1:25570"));
        assertEquals("127.0.0.1:25570", GAME.client.getCurrentServer().ip);

        // Stepping back in during the cooldown announces it once over 60 ticks, with no second
        // teleport, and the player stays in the portal.
        DEV.teleportTo(1.5, 65, -3.5);
        ticks(60);
        assertEquals(1, count(DEV, "§cPortal to Lobby is on cooldown"));
        assertEquals(1, count(DEV, "Teleporting you to"));
        assertEquals(new BlockPos(1, 65, -4), DEV.blockPosition());
    }

    @Test
    void aPortalToAnUnsavedAddressShowsTheAddressAndADelayOfZeroTeleportsAtOnce() {
        // Walker, at permission level 2, may build a portal to a bare address.
        ServerPlayer walker = join("Walker", 2);
        // With a delay of 0, a single tick teleports, and the countdown reads 0.0s.
        Config.PORTAL_TELEPORT_DELAY.set(0);
        try {
            portalInside(walker, "127.0.0.1 25571");
            ticks(1);
        } finally {
            Config.PORTAL_TELEPORT_DELAY.set(40);
        }
        assertEquals(List.of("Portal → 127.0.0.1:25571", "§eTeleporting to 127.0.0.1:25571 in 0.0s…", "§aTeleporting you to 127.0.0.1:25571"), shown(walker));
    }

    @Test
    void breakingAFrameBlockRemovesThatPortalAndKeepsAnother() throws Exception {
        type(DEV, "/swp create Lobby");
        DEV.teleportTo(10.5, 64, 0.5);
        // Built from x 10.5, this portal's inner blocks are at x 11 and 12.
        type(DEV, "/swp create 127.0.0.1 25571");
        // Removing the first portal's bottom frame block breaks only that portal.
        DEV.serverLevel().setBlockAndUpdate(new BlockPos(1, 64, -4), Blocks.AIR.defaultBlockState());
        for (int y = 65; y <= 67; y++) {
            assertFalse(isPortal(1, y, -4) || isPortal(2, y, -4));
            assertTrue(isPortal(11, y, -4) && isPortal(12, y, -4));
        }
        assertEquals(6, ServerSwapper.PORTAL_TARGETS.size());
        assertTrue(ServerSwapper.PORTAL_TARGETS.keySet().stream().allMatch(pos -> pos.getX() > 10));
        assertTrue(Config.getPortalLocations().stream().allMatch(entry -> entry.pos().getX() > 10));
        assertFalse(Files.readString(configFile()).contains("127.0.0.1:25570"));
    }

    @Test
    void breakingAPortalBlockRemovesTheWholePortal() {
        type(DEV, "/swp create Lobby");
        // Removing one inner block takes all six blocks and every saved location with it.
        DEV.serverLevel().setBlockAndUpdate(new BlockPos(2, 66, -4), Blocks.AIR.defaultBlockState());
        assertTrue(ServerSwapper.PORTAL_TARGETS.isEmpty());
        assertTrue(Config.getPortalLocations().isEmpty());
        assertFalse(isPortal(1, 65, -4));
    }

    @Test
    void theFrameCheckBreaksThePortalForAnotherFrameBlockOrABlockInside() {
        type(DEV, "/swp create Lobby");
        // A portal block in the frame position also counts as a broken frame.
        DEV.serverLevel().setBlockAndUpdate(new BlockPos(0, 66, -4), ServerSwapper.SERVER_SWAPPER_PORTAL.get().defaultBlockState());
        assertFalse(isPortal(1, 66, -4));
        assertTrue(ServerSwapper.PORTAL_TARGETS.isEmpty());

        type(DEV, "/swp create Lobby");
        // A solid block inside the frame breaks the portal too.
        DEV.serverLevel().setBlockAndUpdate(new BlockPos(1, 67, -4), Blocks.BEDROCK.defaultBlockState());
        assertFalse(isPortal(2, 65, -4));
        assertTrue(ServerSwapper.PORTAL_TARGETS.isEmpty());
    }

    @Test
    void aPortalAlongZStandsThroughANeighbourUpdateAndBreaksWithItsFrame() {
        // frame at x 5, z -3..0, y 64..68, as a saved world holds it
        for (int y = 64; y <= 68; y++) {
            for (int z = -3; z <= 0; z++) {
                boolean frame = z == -3 || z == 0 || y == 64 || y == 68;
                // Flag 0 places the blocks without updates, as in a loaded world.
                DEV.serverLevel().setBlock(new BlockPos(5, y, z), frame ? Blocks.BEDROCK.defaultBlockState()
                        : ServerSwapper.SERVER_SWAPPER_PORTAL.get().defaultBlockState().setValue(NetherPortalBlock.AXIS, Direction.Axis.Z), 0);
            }
        }
        // An update from a block beside a Z-axis portal leaves it standing, because its frame is
        // checked along Z.
        DEV.serverLevel().setBlockAndUpdate(new BlockPos(6, 66, -1), Blocks.BEDROCK.defaultBlockState());
        assertTrue(isPortal(5, 66, -1) && isPortal(5, 65, -2));
        // Removing a frame block under the portal breaks it.
        DEV.serverLevel().setBlockAndUpdate(new BlockPos(5, 64, -2), Blocks.AIR.defaultBlockState());
        assertFalse(isPortal(5, 67, -1) || isPortal(5, 65, -2));
    }

    @Test
    void aServerStartLoadsTheSavedPortalsAndSkipsMalformedEntries() throws Exception {
        type(DEV, "/swp create Lobby");
        // Clears the in-memory targets, so only the reload can restore them.
        ServerSwapper.PORTAL_TARGETS.clear();
        String saved = Files.readString(configFile());
        // Adds a non-numeric entry and a one-part entry in front of the saved ones.
        Files.writeString(configFile(), saved.replace("portalLocations = [", "portalLocations = [\"1,2,x,h,1\", \"bad\", "));
        Config.SPEC.load(configFile());
        // Posting the starting event rebuilds the targets from the reloaded list; the malformed
        // entries are skipped.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(GAME.server));
        assertEquals(6, ServerSwapper.PORTAL_TARGETS.size());
        type(DEV, "/swp list");
        assertTrue(shown(DEV).contains(" • Portal at 1, 65, -4 → 127.0.0.1:25570"));
    }

    @Test
    void theSwitchPacketCodecKeepsAddressAndPort() {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // The codec must round-trip the host and port unchanged.
        ServerSwitchPacket.STREAM_CODEC.encode(buffer, new ServerSwitchPacket("play.example.com", 25566));
        assertEquals(new ServerSwitchPacket("play.example.com", 25566), ServerSwitchPacket.STREAM_CODEC.decode(buffer));
    }
}
