// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): records and logs the server the client
// would connect to; no connection is made.
package net.minecraft.client.gui.screens;

import com.mojang.logging.LogUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import org.slf4j.Logger;

public class ConnectScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ConnectScreen() {
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData, boolean isQuickPlay, TransferState transferState) {
        minecraft.setScreen(new ConnectScreen());
        minecraft.setCurrentServer(serverData);
        LOGGER.info("Connecting to {}, {}", address.getHost(), address.getPort());
    }
}
