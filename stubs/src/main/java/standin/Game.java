// Stand-in for the game's launcher (host stand-in, not the game): loads the @Mod classes from the folder
// that holds META-INF/neoforge.mods.toml, starts an integrated server and client as a single-player game
// does, and plays one op player whose chat box is standard input. The level's blocks are saved to
// world/blocks.txt when the game stops and put back when it starts.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public class Game {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<ModContainer> mods = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client = new Minecraft(server);
    private final Path savedBlocks;

    /** Loads the mods and starts the server on the world in gameDir/world, with gameDir/defaultconfigs. */
    public Game(Path gameDir) throws Exception {
        loadMods();
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterParticleProvidersEvent(client.particleEngine));
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == ModConfig.Type.SERVER) config.load(gameDir.resolve("world/serverconfig"), gameDir.resolve("defaultconfigs"));
            }
        }
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) server.overworld().setBlock(new BlockPos(x, 63, z), Blocks.BEDROCK.defaultBlockState(), 0);
        }
        // each line is "x y z block" and the axis where the state has one; set without block updates
        savedBlocks = gameDir.resolve("world/blocks.txt");
        if (Files.exists(savedBlocks)) {
            for (String line : Files.readAllLines(savedBlocks)) {
                String[] fields = line.split(" ");
                BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(fields[3])).defaultBlockState();
                if (fields.length > 4) state = state.setValue(NetherPortalBlock.AXIS, Direction.Axis.valueOf(fields[4]));
                server.overworld().setBlock(new BlockPos(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2])), state, 0);
            }
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** Constructs each client-side @Mod class, its constructor's IEventBus, ModContainer and Dist handed in. */
    private void loadMods() throws Exception {
        Path root = Path.of(Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        List<String> classNames;
        try (Stream<Path> files = Files.walk(root)) {
            classNames = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace(root.getFileSystem().getSeparator(), ".")).sorted().toList();
        }
        for (String className : classNames) {
            Class<?> modClass = Class.forName(className, false, Game.class.getClassLoader());
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !List.of(mod.dist()).contains(Dist.CLIENT)) continue;
            ModContainer container = mods.stream().filter(m -> m.getModId().equals(mod.value())).findFirst().orElseGet(() -> {
                mods.add(new ModContainer(mod.value()));
                return mods.get(mods.size() - 1);
            });
            Constructor<?> constructor = modClass.getConstructors()[0];
            Map<Class<?>, Object> injectable = Map.of(IEventBus.class, modBus, ModContainer.class, container, Dist.class, Dist.CLIENT);
            constructor.newInstance(Stream.of(constructor.getParameterTypes()).map(injectable::get).toArray());
        }
    }

    /** A player joins on the floor at 0.5, 64, 0.5, facing north; the first one is the client's own. */
    public ServerPlayer join(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name, permissionLevel);
        player.setPos(0.5, 64, 0.5);
        player.setYRot(180);
        if (client.player == null) client.player = new LocalPlayer(client.level, name);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A line typed into the chat box: a command when it starts with /, chat otherwise. */
    public void type(ServerPlayer player, String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else {
            NeoForge.EVENT_BUS.post(new ServerChatEvent(player, line));
            server.getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(Component.literal("<" + player.getName().getString() + "> " + line)));
        }
    }

    public void tick() {
        server.tickServer();
        client.runTick();
    }

    public void stop() throws Exception {
        server.getPlayerList().getPlayers().forEach(server.getPlayerList()::remove);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        List<String> lines = new ArrayList<>();
        server.overworld().blocks.forEach((pos, state) -> lines.add(pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + BuiltInRegistries.BLOCK.getKey(state.getBlock())
                + (state.values().containsKey(NetherPortalBlock.AXIS) ? " " + state.getValue(NetherPortalBlock.AXIS) : "")));
        Files.createDirectories(savedBlocks.getParent());
        Files.write(savedBlocks, lines);
        // lets the relays that are still on their way arrive
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
    }

    /** The game folder is run/ or the first argument; ticks 20 times a second and reads standard input as the chat box. */
    public static void main(String[] args) throws Exception {
        Game game = new Game(Path.of(args.length > 0 ? args[0] : "run"));
        ServerPlayer player = game.join("Dev", 4);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("\u0000");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if ("\u0000".equals(line)) break;
            if (line != null && !line.isBlank()) game.type(player, line.strip());
            game.tick();
        }
        game.stop();
    }
}
