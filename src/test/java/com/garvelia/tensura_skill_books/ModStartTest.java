/*
 * Starts the shared server through StandIn, then checks what the mod registered and how
 * TensuraSkillBooksConfig.load rewrites an old properties file. Each test that edits a config file
 * saves its bytes first. In a finally block it writes them back and loads again, so later tests in
 * the same JVM see the original settings.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.registry.ModItems;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Mod start and config migration. */
class ModStartTest {
    @Test
    void startRegistersContentAndLoadMigratesLegacyProperties() throws Exception {
        StandIn.server();
        // The book item must be the very object the registry returns for
        // tensura_skill_books:skill_study_book, not just an equal one.
        assertSame(ModItems.SKILL_STUDY_BOOK, class_7923.field_41178.method_10223(
                class_2960.method_60655("tensura_skill_books", "skill_study_book")));
        int tabs = 0;
        // Counts the entries of field_44687 whose id gives tensura_skill_books from method_12836;
        // exactly 12 are expected.
        for (Object tab : class_7923.field_44687) {
            tabs += class_7923.field_44687.method_10221((net.minecraft.class_1761) tab).method_12836()
                    .equals("tensura_skill_books") ? 1 : 0;
        }
        assertEquals(12, tabs);
        assertTrue(Files.isRegularFile(StandIn.config("tensura_skill_books-formulas.txt")));

        Path properties = StandIn.config("tensura_skill_books.properties");
        Path lootTables = StandIn.config("tensura_skill_books-loot-tables.txt");
        byte[] savedProperties = Files.readAllBytes(properties);
        byte[] savedLootTables = Files.readAllBytes(lootTables);
        try {
            // These are the keys migration must remove: the two skip flags and loot_skill_weights.
            Files.writeString(properties, "skip_ep_cost=false\nskip_soul_energy_cost=true\n"
                    + "loot_skill_weights=tensura:predator@3,tensura:magic_sense@1\n"
                    + "loot_tables=minecraft:chests/desert_pyramid@0.5\n");
            TensuraSkillBooksConfig.load();
            String migrated = Files.readString(properties);
            assertTrue(migrated.contains("config_version=7"));
            // skip_ep_cost=false turns into 100 percent and skip_soul_energy_cost=true into 0
            // percent.
            assertTrue(migrated.contains("ep_cost_percentage=100.0"));
            assertTrue(migrated.contains("soul_energy_cost_percentage=0.0"));
            assertFalse(migrated.contains("skip_ep_cost") || migrated.contains("loot_skill_weights"));
            assertEquals(100.0, TensuraSkillBooksConfig.epCostPercentage());
            // Weights 3 and 1 share out the table chance 0.5 in proportion: 0.5*3/4 = 0.375 and
            // 0.5*1/4 = 0.125.
            assertEquals(Map.of(class_2960.method_60654("tensura:predator"), 0.375F,
                            class_2960.method_60654("tensura:magic_sense"), 0.125F),
                    TensuraSkillBooksConfig.lootEntries(class_2960.method_60654("minecraft:chests/desert_pyramid")));
        } finally {
            Files.write(properties, savedProperties);
            Files.write(lootTables, savedLootTables);
            TensuraSkillBooksConfig.load();
        }
    }

    @Test
    void aPropertiesFileThatCannotBeReadIsNotOverwritten() throws Exception {
        StandIn.server();
        Path properties = StandIn.config("tensura_skill_books.properties");
        byte[] saved = Files.readAllBytes(properties);
        // In ISO-8859-1 the accented letter is a lone byte that is not valid UTF-8, and load must
        // leave such a file exactly as it was.
        byte[] edited = "# r\u00e9glage\nconfig_version=7\nloot_enabled=false\n".getBytes(StandardCharsets.ISO_8859_1);
        try {
            Files.write(properties, edited);
            TensuraSkillBooksConfig.load();
            assertArrayEquals(edited, Files.readAllBytes(properties));
        } finally {
            Files.write(properties, saved);
            TensuraSkillBooksConfig.load();
        }
    }
}
