/*
 * Test helpers that share one lazily started server per JVM and act on it. They run commands,
 * create players and study-book stacks, and use a stack as a right-click would. They also locate
 * and edit config files, then reload, and capture the mod's log lines.
 */
package com.garvelia.tensura_skill_books;

import com.mojang.authlib.GameProfile;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/** One stand-in server per test JVM, started the way the dedicated server starts the mod. */
final class StandIn {
    private static MinecraftServer server;

    private StandIn() {}

    /**
     * Being synchronized, parallel callers still start only one server, and every later call
     * returns the same one.
     */
    static synchronized MinecraftServer server() {
        if (server == null) server = Main.start("skill-books-test");
        return server;
    }

    static List<String> command(String line) {
        return Main.command(server(), line);
    }

    static class_3222 player(class_1934 mode) {
        MinecraftServer server = server();
        // A random UUID on each call gives every test a player of its own.
        class_3222 player = new class_3222(server, server.method_30002(),
                new GameProfile(UUID.randomUUID(), "Tester"), class_8791.method_53821());
        player.method_7336(mode);
        return player;
    }

    static class_1799 book(String skillId) {
        class_1799 stack = new class_1799(ModItems.SKILL_STUDY_BOOK);
        // A null id leaves the book with no skill id; other tests use this as the book with no
        // skill.
        if (skillId != null) SkillItemNbt.setSkillId(stack, class_2960.method_60654(skillId));
        return stack;
    }

    /** Puts the stack in the main hand, right-clicks it and returns what the hand holds after. */
    static class_1799 use(class_3222 player, class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
        // The item's handler is called directly and its return value is ignored; the hand is read
        // afterwards instead.
        stack.method_7909().method_7836(player.method_37908(), player, class_1268.field_5808);
        return player.method_5998(class_1268.field_5808);
    }

    static String lastMessage(class_3222 player) {
        // Null when the player has no messages, otherwise the text of the newest.
        return player.messages.isEmpty() ? null : player.messages.getLast().getString();
    }

    static Path config(String file) {
        return TensuraSkillBooksConfig.configDirectoryPath().resolve(file);
    }

    /** Sets one key of the properties file (or one id of the random-skill file) and reloads. */
    static void set(String file, String key, String line) throws IOException {
        server();
        List<String> lines = new ArrayList<>(Files.readAllLines(config(file)));
        // Any line starting with key is dropped, so callers include the separator (key= or id@) to
        // avoid removing other keys that share a prefix. The new line goes at the end.
        lines.removeIf(existing -> existing.startsWith(key));
        lines.add(line);
        Files.write(config(file), lines);
        command("skillbooks reload");
    }

    static void property(String key, String value) throws IOException {
        set("tensura_skill_books.properties", key + "=", key + "=" + value);
    }

    /** Runs the action and returns what the mod logged meanwhile. */
    static List<String> logged(Runnable action) {
        List<String> lines = new CopyOnWriteArrayList<>();
        Logger logger = (Logger) LogManager.getLogger(TensuraSkillBooksMod.MOD_ID);
        // Named test, with no filter or layout and ignoring exceptions. The CopyOnWriteArrayList
        // lets log events from other threads be added while the test reads.
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        logger.addAppender(appender);
        try {
            action.run();
        } finally {
            // Removed even if the action throws, so later logging does not keep filling this list.
            logger.removeAppender(appender);
        }
        return lines;
    }
}
