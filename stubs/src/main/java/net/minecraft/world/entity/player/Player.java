// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a player with an offline-mode UUID.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class Player extends Entity {
    private final String name;

    protected Player(Level level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }
}
