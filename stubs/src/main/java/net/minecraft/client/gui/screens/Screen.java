// Stand-in for Minecraft 1.21.1 (host stand-in, not the game).
package net.minecraft.client.gui.screens;

public class Screen {
}
