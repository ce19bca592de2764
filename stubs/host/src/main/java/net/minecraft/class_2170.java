// Stand-in for Minecraft 1.21.1's CommandManager (class_2170): the dispatcher with the server's own
// stop command; Fabric's CommandRegistrationCallback fires when it is made.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.apache.logging.log4j.LogManager;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        // Only stop is registered; Minecraft registers all its commands here.
        dispatcher.register(method_9247("stop").requires(source -> source.method_9259(4)).executes(context -> {
            context.getSource().method_9226(() -> class_2561.method_43470("Stopping the server"), true);
            context.getSource().method_9211().method_3747(false);
            return 1;
        }));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** executeWithPrefix: runs a command line; what goes wrong is told to the source as an error. */
    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            LogManager.getLogger("Minecraft").error("Command exception: /{}", command, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /** RegistrationEnvironment */
    public enum class_5364 {
        /** DEDICATED */
        field_25420
    }
}
