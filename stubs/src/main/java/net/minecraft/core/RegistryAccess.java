// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): the server's registries, as the JSON form asks for them.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
