// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): host and port, 25565 when none is given.
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static ServerAddress parseString(String address) {
        int colon = address.lastIndexOf(':');
        return colon < 0 ? new ServerAddress(address, 25565)
                : new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
