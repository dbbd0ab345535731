// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): records what blit would draw, after
// loading the texture from the classpath as the game loads it from the resources.
package net.minecraft.client.gui;

import net.minecraft.resources.ResourceLocation;

import javax.imageio.ImageIO;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final int width;
    private final int height;
    private float alpha = 1.0F;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        // Only alpha is kept and the colour channels are ignored, whereas the game applies all
        // four as the shader colour.
        this.alpha = alpha;
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null || ImageIO.read(in) == null) throw new IllegalStateException("Missing texture " + texture);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        drawn.add(String.format("%s at %d,%d size %dx%d from %.0f,%.0f (%dx%d of %dx%d) alpha %.1f",
                texture, x, y, width, height, uOffset, vOffset, uWidth, vHeight, textureWidth, textureHeight, alpha));
    }
}
