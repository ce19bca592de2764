// Stand-in for Minecraft 1.21.1's ServerCommandSource (class_2168): who runs a command and at which
// permission level; feedback and errors are logged and kept in order in `messages`.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_2168 {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");
    private final MinecraftServer server;
    private final int permissionLevel;
    /** Every feedback and error line sent to this source (getString()). */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public class_2168(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** The server. */
    public MinecraftServer method_9211() {
        return server;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** sendFeedback; broadcasting to operators has no one to reach here. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        String text = feedback.get().getString();
        messages.add(text);
        LOGGER.info(text);
    }

    /** sendError */
    public void method_9213(class_2561 error) {
        messages.add(error.getString());
        LOGGER.error(error.getString());
    }
}
