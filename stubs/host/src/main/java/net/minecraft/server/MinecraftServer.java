// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer: a dedicated server with one
// world, a command manager and a stop flag.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_52;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path runDirectory;
    private final String levelName;
    private final class_3218 overworld;
    private volatile boolean running = true;
    private final class_2168 console = new class_2168(this, 4);
    private final class_2170 commandManager;
    /** Stand-in only: the loot tables by id, as built after LootTableEvents.MODIFY (see Main). */
    public final Map<class_2960, class_52> lootTables = new LinkedHashMap<>();

    public MinecraftServer(Path runDirectory, String levelName) {
        this.runDirectory = runDirectory;
        this.levelName = levelName;
        this.overworld = new class_3218(this);
        this.commandManager = new class_2170(class_2170.class_5364.field_25420, new class_7157());
    }

    /** The command manager. */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console's command source (permission level 4). */
    public class_2168 method_3739() {
        return console;
    }

    /** The overworld. */
    public class_3218 method_30002() {
        return overworld;
    }

    /** A path inside the world folder. */
    public Path method_27050(class_5218 path) {
        return runDirectory.resolve(levelName).resolve(path.method_27423());
    }

    /** Asks the server to stop; the loop ends after the current tick. */
    public void method_3747(boolean waitForShutdown) {
        // waitForShutdown is ignored here; Minecraft joins the server thread when it is true.
        running = false;
    }

    public boolean method_3806() {
        return running;
    }
}
