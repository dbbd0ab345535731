// Stand-in for Minecraft's render system (host stand-in, not the game): nothing is rendered, so these do nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
