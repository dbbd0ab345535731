/*
 * Registers the portal block in a deferred block registry under the serverswapper namespace; the
 * supplier yields the block only after registration has run.
 */
package com.lorlelin.serverswapper.block;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "serverswapper");

    public static final Supplier<Block> SERVER_SWAPPER_PORTAL = BLOCKS.register(
            "server_swapper_portal", ServerSwapperPortalBlock::new
    );
}
