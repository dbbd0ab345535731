/*
 * Declares the mod's NeoForge config spec and the helpers that parse and edit its comma-separated
 * list entries. Every value is defined on one shared builder in declaration order, and SPEC is
 * built from it afterwards. The string lists are checked only for being strings, so the typed
 * getters split and trim each entry and silently drop any entry that doesn't parse. The mutators
 * copy the current list, change it and set it back; the portal-location mutators also save the
 * spec straight away. PortalCooldownHandler reads the server list for display names and uses the
 * cooldown and delay values to time teleports.
 */
package com.lorlelin.serverswapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All members are static, so the class is only a holder for the spec and its helpers and is never
 * instantiated for state.
 */
public class Config {
    /**
     * Static initializers run in textual order, so each define below is added to this builder
     * before build() is called at the end; a value declared after SPEC would not be part of the
     * spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Server list (for portal destinations)
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SERVERS = BUILDER
            .comment("",
                    "################################################################################",
                    "# SERVER LIST CONFIGURATION (for Portal destinations)                          #",
                    "################################################################################",
                    "",
                    "List of available server destinations for portals. Each entry should be formatted as:",
                    "'Name,IP,Port'",
                    "  - Name: A unique identifier for the server (e.g., Survival, Creative).",
                    "  - IP: The IP address or hostname of the target server.",
                    "  - Port: The port number of the target server.",
                    "  ",
                    "Example entries:",
                    "  \"Survival,localhost,25565\"",
                    "  \"Creative,play.example.com,25566\"",
                    "")
            .defineListAllowEmpty("servers",
                    List.of("Survival,localhost,25565", "Creative,localhost,25566"),
                    () -> "NewServer,localhost,25565",
                    obj -> obj instanceof String);

    // Chat server list (for cross-server chat)
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CHAT_SERVERS = BUILDER
            .comment("",
                    "################################################################################",
                    "# CROSS-SERVER CHAT CONFIGURATION (via RCON)                                   #",
                    "################################################################################",
                    "",
                    "List of RCON-enabled servers to send chat messages to. Each entry should be formatted as:",
                    "'IP,Port,Password'",
                    "  - IP: The IP address or hostname of the target RCON server.",
                    "  - Port: The RCON port number of the target server (default Minecraft RCON port is 25575).",
                    "  - Password: The RCON password set on the target server.",
                    "  ",
                    "Ensure RCON is enabled and configured correctly on all target servers.",
                    "Example entries:",
                    "  \"localhost,25575,your_rcon_password_here\"",
                    "  \"other.server.com,25576,another_rcon_password\"",
                    "")
            .defineListAllowEmpty("chatServers",
                    List.of("localhost,25575,rconpassword1", "192.168.1.100,25576,rconpassword2"),
                    obj -> obj instanceof String);

    /**
     * Plain string with only the default type check, so any text, including an empty one, is
     * accepted.
     */
    public static final ModConfigSpec.ConfigValue<String> SERVER_CHAT_NAME = BUILDER
            .comment("",
                    "The name that will be displayed for *this server* in cross-server chat messages.",
                    "This allows you to set a custom identifier for your server in chat.",
                    "Example: \"My Awesome Lobby\", \"Creative World #1\"",
                    "")
            .define("serverChatName", "My Minecraft Server");

    // Chat format (for cross-server chat)
    public static final ModConfigSpec.ConfigValue<String> CHAT_FORMAT = BUILDER
            .comment("",
                    "################################################################################",
                    "# MESSAGE FORMATS                                                              #",
                    "################################################################################",
                    "",
                    "Format for cross-server chat messages.",
                    "Available placeholders: %server%, %prefix%, %player%, %suffix%, %message%",
                    "",
                    "You can use Minecraft's native color codes (e.g., §c),",
                    "the common '&' format (e.g., &c), or Solstice tags (e.g., <red>).",
                    "",
                    "Examples:",
                    "  - Default: \"[%server%] %prefix%<yellow>%player%%suffix%: %message%\"",
                    "  - Minecraft Colors: \"§8[§f%server%§8] §f%prefix%§e%player%§f%suffix%§7: §f%message%\"",
                    "  - Ampersand Colors: \"&8[&f%server%&8] &f%prefix%&e%player%&f%suffix%&7: &f%message%\"",
                    "  - Solstice Tags: \"<dark_gray>[<white>%server%<dark_gray>] <white>%prefix%<yellow>%player%<white>%suffix%<gray>: <white>%message%\"")
            .define("chatFormat", "<dark_gray>[<white>%server%<dark_gray>] <white>%prefix%<yellow>%player%<white>%suffix%<gray>: <white>%message%");

    // Join message format (for cross-server chat)
    public static final ModConfigSpec.ConfigValue<String> JOIN_MESSAGE_FORMAT = BUILDER
            .comment("",
                    "Format for cross-server player join messages.",
                    "Available placeholders: %server%, %player%",
                    "",
                    "You can use Minecraft's native color codes (e.g., §a),",
                    "the common '&' format (e.g., &a), or Solstice tags (e.g., <green>).",
                    "",
                    "Examples:",
                    "  - Default: \"<green>%player%</green> has joined the game.\"",
                    "  - Minecraft Colors: \"§a%player%§r has joined the game.\"",
                    "  - Ampersand Colors: \"&a%player%&r has joined the game.\"",
                    "  - Solstice Tags: \"<green>%player%</green> has joined the game.\"")
            .define("joinMessageFormat", "<green>%player%</green> has joined the game.");

    // Leave message format (for cross-server chat)
    public static final ModConfigSpec.ConfigValue<String> LEAVE_MESSAGE_FORMAT = BUILDER
            .comment("",
                    "Format for cross-server player leave messages.",
                    "Available placeholders: %server%, %player%",
                    "",
                    "You can use Minecraft's native color codes (e.g., §c),",
                    "the common '&' format (e.g., &c), or Solstice tags (e.g., <red>).",
                    "",
                    "Examples:",
                    "  - Default: \"<red>%player%</red> has left the game.\"",
                    "  - Minecraft Colors: \"§c%player%§r has left the game.\"",
                    "  - Ampersand Colors: \"&c%player%&r has left the game.\"",
                    "  - Solstice Tags: \"<red>%player%</red> has left the game.\"")
            .define("leaveMessageFormat", "<red>%player%</red> has left the game.");

    // Portal settings
    public static final ModConfigSpec.DoubleValue PORTAL_COOLDOWN = BUILDER
            .comment("",
                    "################################################################################",
                    "# PORTAL GENERAL SETTINGS                                                      #",
                    "################################################################################",
                    "",
                    "Cooldown in seconds for a player after using a portal.",
                    "Prevents spamming teleportation. Set to 0.0 for no cooldown.",
                    "")
            .defineInRange("portalCooldown", 5.0, 0.0, 60.0);

    /**
     * tryEnter stores this as the pending tick count and the tick handler subtracts one each tick,
     * so the default 40 teleports on the 40th tick after arming, shown to the player as 2.0s. A
     * value of 0 still waits one tick, because the first decrement gives -1, which passes the <= 0
     * test.
     */
    public static final ModConfigSpec.IntValue PORTAL_TELEPORT_DELAY = BUILDER
            .comment("",
                    "Delay in ticks (20 ticks = 1 second) before a player is teleported after entering a portal.",
                    "Allows players to exit the portal area before teleporting.",
                    "")
            .defineInRange("portalTeleportDelay", 40, 0, 200);

    /**
     * The range is 0.0 to 1000.0 with a default of 1.5.
     */
    public static final ModConfigSpec.DoubleValue PORTAL_BLOCK_HARDNESS = BUILDER
            .comment("",
                    "Hardness of the portal block.",
                    "Controls how long it takes to break the portal block. Set to -1.0 for unbreakable.",
                    "")
            .defineInRange("portalBlockHardness", 1.5, 0.0, 1000.0);

    /**
     * Any string passes here; nothing in this class checks that it names a real block.
     */
    public static final ModConfigSpec.ConfigValue<String> PORTAL_FRAME_BLOCK_ID = BUILDER
            .comment("",
                    "The Minecraft Block ID for the material used to construct the portal frame.",
                    "Example: 'minecraft:bedrock', 'minecraft:obsidian', 'minecraft:stone'",
                    "")
            .define("portalFrameBlockId", "minecraft:bedrock"); // Default to bedrock

    /**
     * The range is 0.0 to 1000.0 with a default of 6.0.
     */
    public static final ModConfigSpec.DoubleValue PORTAL_BLOCK_RESISTANCE = BUILDER
            .comment("",
                    "Resistance of the portal block to explosions.",
                    "Higher values mean more resistance. Set to Float.MAX_VALUE for maximum resistance.",
                    "")
            .defineInRange("portalBlockResistance", 6.0, 0.0, 1000.0);

    // Particle settings
    public static final ModConfigSpec.IntValue PARTICLE_COUNT = BUILDER
            .comment("",
                    "################################################################################",
                    "# PARTICLE SYSTEM SETTINGS                                                     #",
                    "################################################################################",
                    "",
                    "Number of particles spawned per tick per portal block.",
                    "Lower values create less dense particle effects.",
                    "")
            .defineInRange("particleCount", 8, 0, 1000);

    /**
     * Bounded to 0.0 to 10.0; 0.0 is allowed.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_SPEED = BUILDER
            .comment("",
                    "Overall speed multiplier for portal particles.",
                    "Higher values result in faster-moving particles.",
                    "")
            .defineInRange("particleSpeed", 0.05, 0.0, 10.0);

    /**
     * Measured outward from each face, with a default of one block and a maximum of five.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_SPAWN_VOLUME_EXTENT = BUILDER
            .comment("",
                    "How far particles can spawn outward from each face of the portal block.",
                    "Larger values create a wider, more diffuse particle spread.",
                    "")
            .defineInRange("particleSpawnVolumeExtent", 1.0, 0.0, 5.0);

    // Particle behavior
    public static final ModConfigSpec.DoubleValue PARTICLE_INWARD_PULL_STRENGTH = BUILDER
            .comment("",
                    "Strength of the inward pull towards the portal's center.",
                    "Determines how much particles are drawn into the portal.",
                    "")
            .defineInRange("particleInwardPullStrength", 0.15, 0.0, 1.0);

    /**
     * Shares the 0.0 to 1.0 range used for the inward pull.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_UPWARD_FLOAT_STRENGTH = BUILDER
            .comment("",
                    "Strength of the consistent upward push for particles.",
                    "Controls how much particles tend to float upwards.",
                    "")
            .defineInRange("particleUpwardFloatStrength", 0.25, 0.0, 1.0);

    /**
     * Kept small, with an upper bound of 0.1.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_RANDOM_JITTER = BUILDER
            .comment("",
                    "Small random movement in all directions for particles.",
                    "Adds a subtle, unpredictable wobble to particle movement.",
                    "")
            .defineInRange("particleRandomJitter", 0.005, 0.0, 0.1);

    /**
     * The float literals widen to double, so this behaves exactly like the double-ranged colour
     * values below.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_RED_COLOR = BUILDER
            .comment("",
                    "Red component of particle color (0.0 - 1.0).",
                    "Default for gold is 1.0.",
                    "")
            .defineInRange("particleRedColor", 1.0f, 0.0f, 1.0f); // Default for gold

    /**
     * Together with red 1.0 and blue 0.15, this gives the default gold tint.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_GREEN_COLOR = BUILDER
            .comment("",
                    "Green component of particle color (0.0 - 1.0).",
                    "Default for gold is 0.80.",
                    "")
            .defineInRange("particleGreenColor", 0.8, 0.0, 1.0); // Default for gold

    /**
     * Same 0.0 to 1.0 range as the other colour channels.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_BLUE_COLOR = BUILDER
            .comment("",
                    "Blue component of particle color (0.0 - 1.0).",
                    "Default for gold is 0.15.",
                    "")
            .defineInRange("particleBlueColor", 0.15, 0.0, 1.0); // Default for gold

    /**
     * Minimum 1 tick, so a particle always lives at least one tick; 600 ticks is 30 seconds.
     */
    public static final ModConfigSpec.IntValue PARTICLE_LIFETIME = BUILDER
            .comment("",
                    "Particle lifetime in ticks (20 ticks = 1 second).",
                    "Determines how long particles remain visible.",
                    "")
            .defineInRange("particleLifetime", 120, 1, 600);

    /**
     * The minimum of 0.001 keeps the base size above zero.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_BASE_QUAD_SIZE = BUILDER
            .comment("",
                    "Base size of the particle (initial size).",
                    "This is the minimum size of a particle.",
                    "")
            .defineInRange("particleBaseQuadSize", 0.008, 0.001, 0.1);

    /**
     * Added on top of the base size, which gives a maximum base plus range of 0.2.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_RANDOM_QUAD_SIZE_RANGE = BUILDER
            .comment("",
                    "Random range added to base particle size (e.g., 0.02 means size can vary by +/- 0.02).",
                    "Adds variation to particle sizes.",
                    "")
            .defineInRange("particleRandomQuadSizeRange", 0.02, 0.0, 0.1);
    // Portal locations
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PORTAL_LOCATIONS = BUILDER
            .comment("",
                    "################################################################################",
                    "# PORTAL DESTINATION CONFIGURATION                                             #",
                    "################################################################################",
                    "",
                    "List of created portals and their destinations. Each entry should be formatted as:",
                    "'x,y,z,IP,Port'",
                    "  - x,y,z: The coordinates of the portal block.",
                    "  - IP: The IP address or hostname of the target server.",
                    "  - Port: The port number of the target server.",
                    "",
                    "DO NOT manually edit this list unless you know exactly what you are doing.",
                    "This list is managed by the /swp create and /swp remove commands.")
            .defineListAllowEmpty("portalLocations", List.of(), obj -> obj instanceof String);

    /**
     * This must stay the last define-related statement, because build() freezes the builder's
     * contents into the spec that save() writes.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Typed form of one SERVERS entry; the port is already parsed to an int.
     */
    public record ServerEntry(String name, String ip, int port) {}
    /**
     * Typed form of one CHAT_SERVERS entry; the password is kept as trimmed text.
     */
    public record ChatServerEntry(String ip, int port, String password) {}
    /**
     * Re-parses the config on every call, so edits made through set are seen at once; tryEnter
     * calls this for each portal entry to find a display name.
     */
    public static List<ServerEntry> getServers() {
        // Stream.toList returns an unmodifiable list in the same order as the config entries.
        return SERVERS.get().stream()
            .map(str -> {
                // The limit of 3 leaves any extra commas in the last part, so "A,host,25565,x"
                // gives a port part of "25565,x", which fails to parse and drops the entry.
                String[] parts = str.split(",", 3);
                // With a limit of 3, the length is at most 3, so this test accepts only entries
                // with exactly three parts.
                if (parts.length >= 3) {
                    // Only the port can fail to parse; the name and IP are taken as trimmed text,
                    // even when empty.
                    try {
                        // For " Survival , localhost , 25565 " this gives the name Survival, the
                        // IP localhost and the port 25565.
                        return new ServerEntry(parts[0].trim(), parts[1].trim(), Integer.parseInt(parts[2].trim()));
                    } catch (NumberFormatException e) {
                        // The null is removed by the nonNull filter, so a bad port drops the entry
                        // instead of failing the whole list.
                        return null;
                    }
                }
                // Entries with fewer than two commas land here and are dropped.
                return null;
            })
            .filter(Objects::nonNull)
            .toList();
    }

    /**
     * Same parse-and-drop approach as getServers, but the field order is IP, port, then password.
     */
    public static List<ChatServerEntry> getChatServers() {
        // The returned list is unmodifiable and keeps the configured order.
        return CHAT_SERVERS.get().stream()
                .map(str -> {
                    // Because of the limit of 3, a password may contain commas: "h,25575,pa,ss"
                    // gives the password "pa,ss".
                    String[] parts = str.split(",", 3);
                    // Exactly three parts are needed, which with this limit means at least two
                    // commas.
                    if (parts.length == 3) {
                        // Only the RCON port can throw; an empty password is kept as an empty
                        // string.
                        try {
                            // The password is trimmed, so leading or trailing spaces in it are
                            // lost.
                            return new ChatServerEntry(parts[0].trim(), Integer.parseInt(parts[1].trim()), parts[2].trim());
                        } catch (NumberFormatException e) {
                            // A non-numeric port drops just this entry.
                            return null;
                        }
                    }
                    // Too few fields also drops the entry.
                    return null;
                })
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Appends without checking for duplicates, so adding the same name twice stores two entries,
     * and getServers then returns both.
     */
    public static void addServer(String name, String ip, int port) {
        // The stored list may be the immutable List.of default, so a mutable copy is edited
        // instead.
        ArrayList<String> servers = new ArrayList<>(SERVERS.get());
        // The name and IP are written as given; a comma inside the name would shift the fields
        // when getServers splits the entry again.
        servers.add(name + "," + ip + "," + port);
        // Replaces the whole list in memory; this method makes no save() call.
        SERVERS.set(servers);
    }

    /**
     * Removes every entry whose first field matches ignoring case, so duplicates with the same
     * name are all removed.
     */
    public static void removeServer(String name) {
        // Copied for the same reason as in addServer: removeIf needs a mutable list.
        ArrayList<? extends String> servers = new ArrayList<>(SERVERS.get());
        servers.removeIf(entry -> {
            // Without a limit, trailing empty parts are discarded, so an entry made only of commas
            // splits to an empty array.
            String[] parts = entry.split(",");
            // The length guard covers that empty-array case; "survival" matches an entry named
            // "Survival,localhost,25565".
            return parts.length > 0 && parts[0].trim().equalsIgnoreCase(name);
        });
        // As with addServer, only the in-memory value is replaced here.
        SERVERS.set(servers);
    }

    /**
     * Links a portal block position to the server that portal sends players to.
     */
    public record PortalEntry(BlockPos pos, String ip, int port) {}

    /**
     * Parses each "x,y,z,IP,Port" entry into a PortalEntry, dropping any that don't fit.
     */
    public static List<PortalEntry> getPortalLocations() {
        // The result is unmodifiable and follows the stored order.
        return PORTAL_LOCATIONS.get().stream()
                .map(str -> {
                    // With a limit of 5, any commas after the fourth one stay in the port part and
                    // make it fail to parse.
                    String[] parts = str.split(",", 5);
                    // Exactly five fields are needed; coordinates alone are not enough.
                    if (parts.length == 5) {
                        // Any of the four integer parses can throw, and one failure discards the
                        // whole entry.
                        try {
                            // For "1,64,-3,host,25565" this gives BlockPos(1,64,-3) with IP host
                            // and port 25565.
                            return new PortalEntry(new BlockPos(
                                    Integer.parseInt(parts[0].trim()),
                                    Integer.parseInt(parts[1].trim()),
                                    Integer.parseInt(parts[2].trim())),
                                    parts[3].trim(),
                                    Integer.parseInt(parts[4].trim()));
                        } catch (NumberFormatException e) {
                            // A bad number anywhere drops only this entry.
                            return null;
                        }
                    }
                    // Entries with the wrong field count are skipped.
                    return null;
                })
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Appends without checking whether the position already has an entry, so the same position can
     * appear more than once.
     */
    public static void addPortalLocation(BlockPos pos, String ip, int port) {
        // A mutable copy is needed because the default is the immutable List.of().
        ArrayList<String> portalLocations = new ArrayList<>(PORTAL_LOCATIONS.get());
        // The format matches the five-field layout getPortalLocations expects, as long as the IP
        // contains no comma.
        portalLocations.add(String.format("%d,%d,%d,%s,%d", pos.getX(), pos.getY(), pos.getZ(), ip, port));
        // Sets the new list before saving, so the save writes the updated value.
        PORTAL_LOCATIONS.set(portalLocations);
        // Unlike addServer, this writes the change to the config file straight away.
        save(); // Save config immediately after adding
    }

    /**
     * Matches on coordinates only, so every entry at that position is removed whatever its IP or
     * port.
     */
    public static void removePortalLocation(BlockPos pos) {
        // Copied for the same reason as in addPortalLocation.
        ArrayList<? extends String> portalLocations = new ArrayList<>(PORTAL_LOCATIONS.get());
        // The predicate runs on each entry, and all matches are removed in one pass.
        portalLocations.removeIf(entry -> {
            // Only the first three fields are read, so the limit just keeps the IP and port out of
            // the way.
            String[] parts = entry.split(",", 5);
            // An entry with fewer than three fields can't name a position and is kept.
            if (parts.length >= 3) {
                // Malformed coordinates are caught so that one bad entry doesn't stop the removal.
                try {
                    // All three coordinates must be equal; a partial match keeps the entry.
                    return Integer.parseInt(parts[0].trim()) == pos.getX() &&
                           Integer.parseInt(parts[1].trim()) == pos.getY() &&
                           Integer.parseInt(parts[2].trim()) == pos.getZ();
                } catch (NumberFormatException e) {
                    // Entries that don't parse are kept rather than removed.
                    return false;
                }
            }
            // A short entry is left in place.
            return false;
        });
        // The filtered list replaces the stored one before it is saved.
        PORTAL_LOCATIONS.set(portalLocations);
        // Saves even when nothing matched, so the file is rewritten with the same content.
        save(); // Save config immediately after removing
    }

    /**
     * Writes the current values of all fields in SPEC to the config file.
     */
    public static void save() {
        // Delegates to the built spec, so it covers every value defined on BUILDER.
        SPEC.save();
    }
}
