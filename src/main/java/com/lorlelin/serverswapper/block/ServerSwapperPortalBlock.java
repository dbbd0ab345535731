package com.lorlelin.serverswapper.block;

import com.lorlelin.serverswapper.Config;
import com.lorlelin.serverswapper.PortalCooldownHandler;
import com.lorlelin.serverswapper.ServerSwapper;
import com.lorlelin.serverswapper.particle.ModParticles;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ServerSwapperPortalBlock extends NetherPortalBlock {
        public ServerSwapperPortalBlock() {
                // No collision lets players walk into the block so entityInside fires. AXIS comes
                // from NetherPortalBlock's state definition and is read by several methods here.
                super(BlockBehaviour.Properties.of()
                                .noCollission()
                                .strength(1.5F, 6.0F)
                                .lightLevel(state -> 11));
        }

        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
                // Read on every call, so config changes show up without replacing the block.
                int count = Config.PARTICLE_COUNT.get();
                double baseSpeed = Config.PARTICLE_SPEED.get();

                // Particle spawn area: the entire block plus a margin
                double spawnVolumeExtent = Config.PARTICLE_SPAWN_VOLUME_EXTENT.get(); // beyond each side

                double inwardPullStrength = Config.PARTICLE_INWARD_PULL_STRENGTH.get(); // Scales with particle speed
                double upwardFloatStrength = Config.PARTICLE_UPWARD_FLOAT_STRENGTH.get(); // Upward drift
                double randomJitter = Config.PARTICLE_RANDOM_JITTER.get(); // Randomness of the motion

                // Portal block center
                double portalCenterX = pos.getX() + 0.5;
                double portalCenterY = pos.getY() + 0.5;
                double portalCenterZ = pos.getZ() + 0.5;

                // Each coordinate spans pos - extent to pos + 1 + extent: a width of 1 + 2 * extent
                // blocks, centred on the block.
                for (int i = 0; i < count; i++) {
                        // Spawn particles within a region slightly beyond the block
                        double px = pos.getX() + random.nextDouble() * (1 + 2 * spawnVolumeExtent) - spawnVolumeExtent;
                        double py = pos.getY() + random.nextDouble() * (1 + 2 * spawnVolumeExtent) - spawnVolumeExtent;
                        double pz = pos.getZ() + random.nextDouble() * (1 + 2 * spawnVolumeExtent) - spawnVolumeExtent;

                        // Minimal random motion for smoothness
                        double vx = (random.nextDouble() - 0.5) * randomJitter * baseSpeed;
                        // Jitter per axis stays within ±randomJitter / 2 * baseSpeed, since
                        // nextDouble() - 0.5 lies in [-0.5, 0.5).
                        double vy = (random.nextDouble() - 0.5) * randomJitter * baseSpeed;
                        double vz = (random.nextDouble() - 0.5) * randomJitter * baseSpeed;

                        // Pull toward the portal center
                        double dx = portalCenterX - px;
                        double dy = portalCenterY - py;
                        double dz = portalCenterZ - pz;
                        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        // Skips normalizing when a particle spawns on the centre, avoiding
                        // division by zero.
                        if (dist > 1e-6) {
                                dx /= dist;
                                dy /= dist;
                                dz /= dist;
                                // After normalizing, the pull is inwardPullStrength * baseSpeed at any
                                // distance.
                                vx += dx * inwardPullStrength * baseSpeed;
                                vy += dy * inwardPullStrength * baseSpeed;
                                vz += dz * inwardPullStrength * baseSpeed;
                        }

                        // Upward drift
                        vy += upwardFloatStrength * baseSpeed;
                        // Ensure upward motion is always positive
                        vy = Math.max(vy, 0.03 * baseSpeed); // always at least a small upward speed

                        // animateTick runs on the client, so these particles exist only locally.
                        level.addParticle(ModParticles.SERVER_SWAPPER_PORTAL.get(), px, py, pz, vx, vy, vz);
                }
        }

        @Override
        public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
                // Only clean up if this block is being replaced by a different block
                if (!state.is(newState.getBlock()) && !level.isClientSide()) {
                        // pos already holds newState, so the search starts from each neighbour.
                        for (Direction direction : Direction.values()) {
                                destroyConnectedPortalBlocks(level, pos.relative(direction));
                        }
                        // The search clears only positions whose current state is the portal
                        // block, so this position's target and config entry are removed here
                        // directly.
                        ServerSwapper.PORTAL_TARGETS.remove(pos);
                        Config.removePortalLocation(pos);
                }

                super.onRemove(state, level, pos, newState, isMoving);
        }

        private void destroyConnectedPortalBlocks(Level level, BlockPos initialPos) {
                Queue<BlockPos> queue = new ArrayDeque<>();
                // visited keeps each position queued at most once, so the search ends. Only portal
                // blocks are followed, in all six directions.
                Set<BlockPos> visited = new HashSet<>();
                queue.offer(initialPos);
                visited.add(initialPos);

                while (!queue.isEmpty()) {
                        BlockPos currentPos = queue.poll();
                        BlockState currentState = level.getBlockState(currentPos);
                        // Re-checked when polled, because setBlock with flag 3 updates neighbours,
                        // which may replace a queued block before it is reached.
                        if (currentState.is(ServerSwapper.SERVER_SWAPPER_PORTAL.get())) {
                                // Remove from portal target map
                                ServerSwapper.PORTAL_TARGETS.remove(currentPos);
                                Config.removePortalLocation(currentPos);

                                // Set block to air
                                level.setBlock(currentPos, Blocks.AIR.defaultBlockState(), 3);

                                // Add neighbors to queue
                                for (Direction direction : Direction.values()) {
                                        BlockPos neighborPos = currentPos.relative(direction);
                                        BlockState neighborState = level.getBlockState(neighborPos);
                                        if (neighborState.is(ServerSwapper.SERVER_SWAPPER_PORTAL.get()) && !visited.contains(neighborPos)) {
                                                queue.offer(neighborPos);
                                                visited.add(neighborPos);
                                        }
                                }
                        }
                }
        }

        @Override
        public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
                // Only run server hop logic server-side and for ServerPlayer only
                if (!level.isClientSide && entity instanceof ServerPlayer player) {
                        // Determine the portal block's bounding box
                        double xMin = pos.getX();
                        double yMin = pos.getY();
                        double zMin = pos.getZ();
                        double xMax = pos.getX() + 1.0;
                        double yMax = pos.getY() + 1.0;
                        double zMax = pos.getZ() + 1.0;

                        // Get the portal axis (X or Z) to check orientation
                        Direction.Axis axis = state.getValue(NetherPortalBlock.AXIS);

                        // If the portal is oriented along the X-axis (portal plane is XY, thin along Z)
                        if (axis == Direction.Axis.X) {
                                // The detection box is a slab 6/16 thick in the middle of the
                                // block. For an X-axis portal, Z runs from z+0.3125 to z+0.6875,
                                // while X and Y stay full width.
                                zMin += 5.0 / 16.0;
                                zMax -= 5.0 / 16.0;
                        } else {
                                // Portal is oriented along the Z-axis (portal plane is ZY, thin along X)
                                xMin += 5.0 / 16.0;
                                xMax -= 5.0 / 16.0;
                        }

                        AABB portalDetectionBox = new AABB(xMin, yMin, zMin, xMax, yMax, zMax);

                        if (entity.getBoundingBox().intersects(portalDetectionBox)) {
                                // Retrieve the target by looking up this block's position
                                ServerSwapper.ServerTarget target = ServerSwapper.PORTAL_TARGETS.get(pos.immutable());
                                // No entry means an unlinked portal, and the player is ignored.
                                if (target != null) {
                                        // Try to teleport with cooldown management
                                        PortalCooldownHandler.tryEnter(player, target);
                                }
                        }
                }
        }

        @Override
        public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
                // Check if the portal is still valid
                boolean validFrame = isValidFrame((Level) level, currentPos, state.getValue(NetherPortalBlock.AXIS));

                if (!validFrame) {
                        // Break the portal if frame is invalid
                        ServerSwapper.LOGGER.info("Portal at {} broke due to invalid frame", currentPos);
                        // On the client only this block goes, through the returned air. Connected
                        // blocks are cleared by the server's search.
                        if (!level.isClientSide()) {
                                destroyConnectedPortalBlocks((Level) level, currentPos);
                        }
                        // Return air to remove the portal block
                        return Blocks.AIR.defaultBlockState();
                }

                return state;
        }

        @Override
        public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
                if (!isValidFrame(level, pos, state.getValue(NetherPortalBlock.AXIS))) {
                        ServerSwapper.LOGGER.info("Portal at {} broke due to neighbor change", pos);
                        // The search runs server-side only. The setBlock below runs on both sides
                        // and removes this block even if the search already did.
                        if (!level.isClientSide()) {
                                destroyConnectedPortalBlocks(level, pos);
                        }
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
        }

        /**
         * Check if the portal structure is still valid
         */
        private boolean isValidFrame(Level level, BlockPos pos, Direction.Axis axis) {
                // Check all possible frame positions that contain this portal block
                // The bottom-left corner of a 4x5 frame can be 0 to 2 blocks back along the axis and 0 to 3 blocks below this position
                for (int portalY = -3; portalY <= 0; portalY++) {
                        // A portal block lies in the 2x3 interior, 1 to 2 columns and 1 to 3 rows
                        // from the base.
                        for (int portalX = -2; portalX <= 0; portalX++) {
                                BlockPos frameBase = axis == Direction.Axis.X ? pos.offset(portalX, portalY, 0) : pos.offset(0, portalY, portalX);
                                if (checkFrame(level, frameBase, axis)) {
                                        return true; // Found a valid frame configuration
                                }
                        }
                }
                return false; // No valid frame configuration found
        }

        private boolean checkFrame(Level level, BlockPos base, Direction.Axis axis) {
                // Get configured frame block
                String frameBlockId = Config.PORTAL_FRAME_BLOCK_ID.get();
                ResourceLocation frameBlockLoc = ResourceLocation.tryParse(frameBlockId);
                // A malformed id, for which tryParse returns null, falls back to bedrock. The id
                // is read on every check, so config changes apply at the next one.
                Block frameBlock = (frameBlockLoc != null) ? BuiltInRegistries.BLOCK.get(frameBlockLoc) : Blocks.BEDROCK;

                // 4x5 frame check
                for (int y = 0; y < 5; y++) {
                        for (int x = 0; x < 4; x++) {
                                BlockPos p = axis == Direction.Axis.X ? base.offset(x, y, 0) : base.offset(0, y, x);
                                BlockState state = level.getBlockState(p);

                                // Frame blocks
                                if (x == 0 || x == 3 || y == 0 || y == 4) {
                                        if (!state.is(frameBlock)) {
                                                return false;
                                        }
                                }
                                // Interior - must be portal or air
                                else {
                                        if (!state.is(ServerSwapper.SERVER_SWAPPER_PORTAL.get()) && !state.is(Blocks.AIR)) {
                                                return false;
                                        }
                                }
                        }
                }
                return true;
        }
}
