// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a square particle with a sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public float getQuadSize(float partialTicks) {
        return quadSize;
    }

    public void pickSprite(SpriteSet sprites) {
        sprite = sprites.get(random);
    }
}
