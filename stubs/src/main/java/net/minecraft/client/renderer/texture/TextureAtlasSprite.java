// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a sprite, by name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation contents) {
}
