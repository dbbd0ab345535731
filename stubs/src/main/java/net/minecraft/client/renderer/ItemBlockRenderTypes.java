// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): the render layer of each block, solid by default.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    public static RenderType getChunkRenderType(BlockState state) {
        return LAYERS.getOrDefault(state.getBlock(), RenderType.solid());
    }
}
