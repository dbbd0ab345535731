// Stand-in for Minecraft 1.21.1 (host stand-in, not the game).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    boolean isClientSide();

    BlockState getBlockState(BlockPos pos);
}
