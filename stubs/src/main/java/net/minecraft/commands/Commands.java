// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): the server's command dispatcher, with the
// host's own /tp and /setblock, and the error a player sees when a command fails.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("tp").requires(source -> source.hasPermission(2))
                .then(argument("x", IntegerArgumentType.integer()).then(argument("y", IntegerArgumentType.integer())
                        .then(argument("z", IntegerArgumentType.integer()).executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            player.teleportTo(IntegerArgumentType.getInteger(context, "x") + 0.5,
                                    IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z") + 0.5);
                            context.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getName().getString()
                                    + " to " + player.position()), true);
                            return 1;
                        })))));
        // sets the block with updates (flags 3), as a player breaking or placing it does
        dispatcher.register(literal("setblock").requires(source -> source.hasPermission(2))
                .then(argument("x", IntegerArgumentType.integer()).then(argument("y", IntegerArgumentType.integer())
                        .then(argument("z", IntegerArgumentType.integer()).then(argument("block", StringArgumentType.word()).executes(context -> {
                            // The block is a plain word naming a registered block, whereas the
                            // game parses a full block state with its properties and data.
                            String block = StringArgumentType.getString(context, "block");
                            ResourceLocation id = ResourceLocation.tryParse(block);
                            if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) throw new CommandSyntaxException("Unknown block type '" + block + "'", 0);
                            BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z"));
                            if (!context.getSource().getPlayerOrException().serverLevel().setBlock(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState(), 3)) {
                                throw new CommandSyntaxException("Could not set the block", 0);
                            }
                            context.getSource().sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
                            return 1;
                        }))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed line such as "/swp list"; any error is shown to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (Exception e) {
            // Other exceptions show their own message or class name here, whereas the game shows a
            // generic unexpected-error message.
            source.sendFailure(Component.literal(e.getMessage() == null ? e.getClass().getName() : e.getMessage()));
        }
    }
}
