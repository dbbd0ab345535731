package com.lorlelin.serverswapper.util;

import com.lorlelin.serverswapper.Config;
import com.lorlelin.serverswapper.ServerSwapper;
import com.lorlelin.serverswapper.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerSwapperPortalUtil {
    public static void spawnPortal(ServerLevel level, BlockPos base, String ip, int port) {
        String id = Config.PORTAL_FRAME_BLOCK_ID.get();
        ResourceLocation loc = ResourceLocation.tryParse(id);
        Block frameBlock = (loc != null) ? BuiltInRegistries.BLOCK.get(loc) : Blocks.BEDROCK;
        if (frameBlock == null) {
            frameBlock = Blocks.BEDROCK;
        }
        // Frame logic: only set the correct frame pattern
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 4; x++) {
                BlockPos pos = base.offset(x, y, 0);
                // Top, bottom, left, and right edges of the frame
                if (x == 0 || x == 3 || y == 0 || y == 4) {
                    level.setBlockAndUpdate(pos, frameBlock.defaultBlockState());
                }
            }
        }
        // Place portal blocks inside the frame, fill the correct area and register them
        for (int y = 1; y <= 3; y++) {
            for (int x = 1; x <= 2; x++) {
                BlockPos pos = base.offset(x, y, 0);
                BlockState portalState = ModBlocks.SERVER_SWAPPER_PORTAL.get().defaultBlockState();
                level.setBlockAndUpdate(pos, portalState);
                // Register this block as an active portal in ServerSwapper
                ServerSwapper.PORTAL_TARGETS.put(pos.immutable(), new ServerSwapper.ServerTarget(ip, port));
                // Persist this portal block location in config
                Config.addPortalLocation(pos.immutable(), ip, port);
            }
        }
    }
}
