package com.lorlelin.serverswapper;

import com.lorlelin.serverswapper.network.ServerSwitchPacket;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-player portal state kept in memory, keyed by UUID. The maps are concurrent because they are
 * read from the tick event and from tryEnter.
 */
public class PortalCooldownHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("serverswapper");
    // Tracks cooldown in ticks remaining
    private static final Map<UUID, Integer> cooldowns = new ConcurrentHashMap<>();
    // Players who have already been told they're on cooldown
    private static final Set<UUID> cooldownNotified = ConcurrentHashMap.newKeySet();

    // Pending teleport info
    private record Pending(ServerSwapper.ServerTarget target, int ticksLeft) {}
    private static final Map<UUID, Pending> pendings = new ConcurrentHashMap<>();

    /** Called when a portal is created, to initialize or reset the player cooldown. */
    public static void onPortalCreated(ServerPlayer player) {
        UUID id = player.getUUID();
        // A value of 0 counts as no cooldown in tryEnter, and the next tick removes it because it
        // is <= 1.
        cooldowns.put(id, 0);
        cooldownNotified.remove(id);
    }

    /** Each tick, decrement timers and handle pending/expired states. */
    @SubscribeEvent
    public static void onPlayerTick(EntityTickEvent.Post evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();

        // Handle pending timer
        Pending pend = pendings.get(id);
        if (pend != null) {
            // A delay of 40 teleports on the 40th tick after arming. A delay of 0 or 1 teleports
            // on the first tick.
            int left = pend.ticksLeft - 1;
            if (left <= 0) {
                // Teleport and send packet
                Direction facing = player.getDirection(); // Get player's facing direction
                // If the player is somehow facing straight up/down, default to North.
                if (facing.getAxis().isVertical()) {
                    facing = Direction.NORTH;
                }
                // Offsets the player two blocks from where they stand, so they are no longer on
                // the block they entered through.
                BlockPos targetSafePos = player.blockPosition().relative(facing.getOpposite(), 2); // 2 blocks behind in opposite direction

                player.teleportTo(targetSafePos.getX() + 0.5, targetSafePos.getY() + 0.1, targetSafePos.getZ() + 0.5);
                PacketDistributor.sendToPlayer(
                    player,
                    new ServerSwitchPacket(pend.target.ip(), pend.target.port())
                );
                player.sendSystemMessage(Component.literal(
                    "§aTeleporting you to " + pend.target.ip() + ":" + pend.target.port()
                ));
                // Start post-teleport cooldown from the configured seconds
                cooldowns.put(id, (int)(Config.PORTAL_COOLDOWN.get() * 20));
                pendings.remove(id);
                cooldownNotified.remove(id);
            } else {
                // Still pending: update remaining
                pendings.put(id, new Pending(pend.target, left));
            }
        }

        // Handle cooldown timer
        Integer cd = cooldowns.get(id);
        if (cd != null) {
            // A cooldown of 100 set above becomes 99 on the same tick and is removed about 100
            // ticks later.
            if (cd <= 1) {
                // Expired: allow re-entry
                cooldowns.remove(id);
                cooldownNotified.remove(id);
            } else {
                // Decrement
                cooldowns.put(id, cd - 1);
            }
        }
    }

    /**
     * Check if a player can enter a portal to the given target.
     * If on cooldown, sends a cooldown message once and returns false.
     * Otherwise, schedules a teleport after the configured delay and returns true.
     */
    public static boolean tryEnter(ServerPlayer player, ServerSwapper.ServerTarget target) {
        UUID id = player.getUUID();
        int cd = cooldowns.getOrDefault(id, 0);

        // Build display string: name if configured, else IP:port
        String display = target.ip() + ":" + target.port();
        // The first configured server with the same ip and port supplies the name. If none
        // matches, ip:port is shown.
        for (Config.ServerEntry e : Config.getServers()) {
            if (e.ip().equals(target.ip()) && e.port() == target.port()) {
                display = e.name();
                break;
            }
        }

        // Cooldown check
        if (cd > 0) {
            // add() returns true only when the id is new, so the message is sent once per cooldown
            // period.
            if (cooldownNotified.add(id)) {
                double secs = cd / 20.0;
                player.sendSystemMessage(Component.literal(
                    String.format("§cPortal to %s is on cooldown: %.1fs remaining", display, secs)
                ));
            }
            return false;
        }

        // Already pending? Silently ignore
        if (pendings.containsKey(id)) {
            return false;
        }

        // Arm a pending teleport
        int delay = Config.PORTAL_TELEPORT_DELAY.get();
        pendings.put(id, new Pending(target, delay));
        // Immediately notify about teleport wait
        double secs = delay / 20.0;
        player.sendSystemMessage(Component.literal(
            String.format("§eTeleporting to %s in %.1fs…", display, secs)
        ));
        return true;
    }
}
