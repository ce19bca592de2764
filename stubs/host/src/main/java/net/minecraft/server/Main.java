// Stand-in for Minecraft 1.21.1's dedicated server main class (net.minecraft.server.Main), with Fabric
// Loader's start folded in. Its static helpers let in-process tests boot, start, tick, command and
// stop a server without System.exit.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Main {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");
    /** The vanilla loot tables this server loads. */
    private static final List<String> LOOT_TABLES = List.of("chests/simple_dungeon", "chests/abandoned_mineshaft",
            "chests/desert_pyramid", "entities/zombie");
    private static boolean booted;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String world = "world";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--world")) {
                world = args[i + 1];
            }
        }
        boot();
        Thread.currentThread().setName("Server thread");
        MinecraftServer server = start(world);
        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
                .forEach(console::add), "Server console handler");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (server.method_3806()) {
            for (String line; (line = console.poll()) != null; ) {
                if (!line.isBlank()) {
                    command(server, line);
                }
            }
            tick(server);
            next += 50_000_000L;
            Thread.sleep(Math.max(0L, (next - System.nanoTime()) / 1_000_000L));
        }
        stop(server);
        // Exit threads of the self-checks end the process first with their own result.
        Thread.sleep(3000L);
        System.exit(0);
    }

    /** Finds the mods, registers their mixin configs and runs the "main" entrypoints, once per JVM. */
    public static synchronized void boot() {
        if (!booted) {
            booted = true;
            FabricLoaderImpl.INSTANCE.load();
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
    }

    /** Boots if needed and starts a server on that world folder in the current directory, up to SERVER_STARTED. */
    public static MinecraftServer start(String world) {
        boot();
        LOGGER.info("Starting minecraft server version 1.21.1 (stand-in), world {}", world);
        MinecraftServer server = new MinecraftServer(Path.of("").toAbsolutePath(), world);
        for (String path : LOOT_TABLES) {
            class_2960 id = class_2960.method_60655("minecraft", path);
            // Each builder starts empty, so MODIFY listeners see no vanilla pools here, unlike
            // Minecraft with Fabric, where they get a copy of the table's own pools.
            class_52.class_53 builder = new class_52.class_53();
            LootTableEvents.MODIFY.invoker().modifyLootTable(class_5321.method_29179(class_7924.field_50079, id),
                    builder, LootTableSource.VANILLA, new class_7225.class_7874());
            server.lootTables.put(id, builder.method_338());
        }
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        LOGGER.info("Done! World {} is running", world);
        return server;
    }

    /** One server tick. */
    public static void tick(MinecraftServer server) {
        // Only END_SERVER_TICK fires here; Minecraft also fires START_SERVER_TICK and ticks its
        // worlds before it.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    /** Runs one console command line and returns the lines it sent to the console. */
    public static List<String> command(MinecraftServer server, String line) {
        List<String> messages = server.method_3739().messages;
        int before = messages.size();
        server.method_3734().method_44252(server.method_3739(), line);
        return List.copyOf(messages.subList(before, messages.size()));
    }

    /** Stops the server: SERVER_STOPPING, then SERVER_STOPPED. */
    public static void stop(MinecraftServer server) {
        LOGGER.info("Stopping server");
        server.method_3747(false);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }
}
