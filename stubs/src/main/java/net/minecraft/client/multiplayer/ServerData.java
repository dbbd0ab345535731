// Stand-in for Minecraft 1.21.1 (host stand-in, not the game).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
    }

    public enum Type {
        LAN, REALM, OTHER
    }
}
