// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): the client's copy of the level. In a
// single-player game it sees the server level's blocks; its particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.Map;

public class ClientLevel extends Level {
    private final RandomSource random = RandomSource.create();

    public ClientLevel(ServerLevel serverLevel) {
        super(true, serverLevel.blocks);
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** Runs animateTick of every block within 16 blocks of the position. */
    public void animateTick(int posX, int posY, int posZ) {
        for (Map.Entry<BlockPos, BlockState> entry : new ArrayList<>(blocks.entrySet())) {
            BlockPos pos = entry.getKey();
            if (Math.abs(pos.getX() - posX) <= 16 && Math.abs(pos.getY() - posY) <= 16 && Math.abs(pos.getZ() - posZ) <= 16) {
                entry.getValue().getBlock().animateTick(entry.getValue(), this, pos, random);
            }
        }
    }
}
