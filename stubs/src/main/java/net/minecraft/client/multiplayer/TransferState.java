// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): state carried over a server transfer.
package net.minecraft.client.multiplayer;

public record TransferState() {
}
