/*
 * Writes a temporary loot rule file, reloads it, and starts the server data to check the pools
 * added to loot tables. Each entry with a positive chance adds one pool, and an unsupported id is
 * skipped with a log line. A rule for one table is used there instead of the wildcard rule. The
 * saved file is written back and reloaded in finally, so later tests see the original rules.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_55;
import net.minecraft.class_9279;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Configured loot rolls. */
class LootTest {
    private static String data(class_55 pool, String key) {
        // The string under key in the data set by the first function of the pool's first entry.
        return ((class_9279) pool.entries().getFirst().functions().getFirst().value()).method_57461().method_10558(key);
    }

    @Test
    void eachPositiveEntryAddsOneIndependentPool() throws Exception {
        StandIn.server();
        Path rules = StandIn.config("tensura_skill_books-loot-tables.txt");
        byte[] saved = Files.readAllBytes(rules);
        try {
            Files.writeString(rules, "minecraft:chests/*(tensura:predator@0.9)\n"
                    + "minecraft:chests/simple_dungeon(tensura:predator@1.0,tensura_skill_books:skill_study_book@0.5,"
                    + "tensura:nothing@0.4,tensura:magic_sense@0)\n"
                    + "minecraft:entities/zombie(tensura:nothing@0.4)\n");
            StandIn.command("skillbooks reload");
            List<String> log = StandIn.logged(() -> Main.start("skill-books-loot"));
            class_52 dungeon = Main.start("skill-books-loot").lootTables.get(class_2960.method_60654("minecraft:chests/simple_dungeon"));

            // Of the four dungeon entries, the unsupported id and the zero chance entry add no
            // pool, leaving predator at 1.0 and the study book at 0.5; the wildcard's 0.9 pool is
            // not added here.
            assertEquals(2, dungeon.pools().size());
            assertEquals(1.0F, dungeon.pools().get(0).conditions().getFirst().chance());
            assertEquals(0.5F, dungeon.pools().get(1).conditions().getFirst().chance());
            assertEquals(1.0F, dungeon.pools().get(1).rolls().value());
            assertEquals("tensura:predator", data(dungeon.pools().get(0), "skill_id"));
            // The study book's own id gives a random book of category ALL.
            assertEquals("ALL", data(dungeon.pools().get(1), "random_category"));
            assertEquals(1, log.stream().filter(line -> line.contains("Ignoring unsupported LootTable skill id tensura:nothing")).count());
            // desert_pyramid matches only the wildcard rule and gets its single pool.
            assertEquals(1, Main.start("skill-books-loot").lootTables
                    .get(class_2960.method_60654("minecraft:chests/desert_pyramid")).pools().size());
        } finally {
            Files.write(rules, saved);
            StandIn.command("skillbooks reload");
        }
    }
}
