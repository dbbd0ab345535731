// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): block states by position, with the block
// updates, height map and ray clip that the game's levels give.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Map;

public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    public final boolean isClientSide;
    public final Map<BlockPos, BlockState> blocks;

    protected Level(boolean isClientSide, Map<BlockPos, BlockState> blocks) {
        this.isClientSide = isClientSide;
        this.blocks = blocks;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * Stores the state, tells the old block it was removed, then (flags 1 and 2) tells the six
     * neighbours and stores the shapes they update to.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        old.getBlock().onRemove(old, this, pos, state, false);
        if ((flags & 1) != 0) {
            // Enum order here; the game notifies WEST, EAST, DOWN, UP, NORTH, SOUTH.
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                BlockState neighbourState = getBlockState(neighbour);
                neighbourState.getBlock().neighborChanged(neighbourState, this, neighbour, state.getBlock(), pos, false);
            }
        }
        // The game runs these unless flag 16 is set, with a depth cap, and flag 2 there sends to
        // clients; here flag 2 gates them, uncapped.
        if ((flags & 2) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                BlockState neighbourState = getBlockState(neighbour);
                BlockState updated = neighbourState.getBlock().updateShape(neighbourState, direction.getOpposite(), getBlockState(pos), this, neighbour, pos);
                if (!updated.equals(neighbourState)) setBlock(neighbour, updated, flags);
            }
        }
        return true;
    }

    /** The position above the highest non-air block of the column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return new BlockPos(pos.getX(), y + 1, pos.getZ());
        }
        return new BlockPos(pos.getX(), MIN_Y, pos.getZ());
    }

    /** Steps along the ray to the first non-air block and the face it was entered through. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 ray = context.getTo().subtract(context.getFrom());
        // Samples each hundredth of a block and counts non-air as a full cube, so hits land
        // slightly inside; the game walks cells exactly against shapes.
        int steps = (int) Math.ceil(ray.length() * 100);
        BlockPos previous = BlockPos.containing(context.getFrom());
        for (int i = 1; i <= steps; i++) {
            Vec3 point = context.getFrom().add(ray.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(previous)) continue;
            if (!getBlockState(pos).isAir()) {
                Direction face = Direction.getNearest(previous.getX() - pos.getX(), previous.getY() - pos.getY(), previous.getZ() - pos.getZ());
                return new BlockHitResult(point, face, pos, false);
            }
            previous = pos;
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(to, Direction.getNearest(ray.x, ray.y, ray.z), BlockPos.containing(to));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
