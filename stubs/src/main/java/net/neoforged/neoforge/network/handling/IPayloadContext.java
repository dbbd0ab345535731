// Stand-in for NeoForge 21.1 (host stand-in, not NeoForge).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** The receiving client's own player, or on the server the player who sent the payload. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
