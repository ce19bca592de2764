/*
 * Restarts the server through Main.start and checks what the mod logs and writes on start. That
 * covers the catalog counts, the random-skill and loot-skill files written again after deletion,
 * and the loot-table rules rewritten into full form. The second test checks that rule files which
 * are not valid UTF-8 keep their exact bytes. Both tests restore the rules and run the reload
 * command afterwards.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** What the mod does when a server has started. */
class ServerStartTest {
    @Test
    void serverStartLogsCatalogAndWritesDefaults() throws Exception {
        StandIn.server();
        byte[] savedRules = Files.readAllBytes(StandIn.config("tensura_skill_books-loot-tables.txt"));
        // With both files gone, the start must write them again from its defaults.
        Files.delete(StandIn.config("tensura_skill_books-random-skills.txt"));
        Files.delete(StandIn.config("tensura_skill_books-loot-skills.txt"));
        Files.writeString(StandIn.config("tensura_skill_books-loot-tables.txt"),
                "minecraft:chests/*(tensura:predator@0.1)\nminecraft:entities/zombie\n");
        List<String> log = StandIn.logged(() -> Main.start("skill-books-restart"));

        assertTrue(log.contains("[tensura_skill_books] SkillCatalog EXTRA: 2"));
        // 20 is the total over all categories. EXTRA alone has 2 entries, magic_sense and
        // water_manipulation, both active at weight 1.
        assertTrue(log.contains("[tensura_skill_books] SkillCatalog total: 20"));
        String random = Files.readString(StandIn.config("tensura_skill_books-random-skills.txt"));
        assertTrue(random.contains("# Category: EXTRA | total=2 | active=2 | blacklisted=0\n"
                + "tensura:magic_sense@1\ntensura:water_manipulation@1\n"));
        // Skills from manascore must not be listed in the random-skill file.
        assertTrue(!random.contains("manascore:meditation"));
        assertTrue(Files.readAllLines(StandIn.config("tensura_skill_books-loot-skills.txt")).contains("tensura:predator"));
        // Exact tables go before the first wildcard rule, so the wildcard still decides for them.
        List<String> rules = Files.readAllLines(StandIn.config("tensura_skill_books-loot-tables.txt"));
        assertTrue(rules.indexOf("minecraft:chests/simple_dungeon()") < rules.indexOf("minecraft:chests/*(tensura:predator@0.1)"));
        // A table given without parentheses is rewritten with an empty skill list.
        assertTrue(rules.contains("minecraft:entities/zombie()"));
        Files.write(StandIn.config("tensura_skill_books-loot-tables.txt"), savedRules);
        StandIn.command("skillbooks reload");
    }

    @Test
    void serverStartLeavesRuleFilesThatCannotBeReadAsTheyAre() throws Exception {
        StandIn.server();
        Path random = StandIn.config("tensura_skill_books-random-skills.txt");
        Path rules = StandIn.config("tensura_skill_books-loot-tables.txt");
        byte[] savedRandom = Files.readAllBytes(random);
        byte[] savedRules = Files.readAllBytes(rules);
        // As in ModStartTest, the ISO-8859-1 accent byte is not valid UTF-8.
        byte[] editedRandom = "# r\u00e9glage\ntensura:predator@0\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] editedRules = "# r\u00e9glage\nminecraft:chests/simple_dungeon(tensura:predator@0.5)\n"
                .getBytes(StandardCharsets.ISO_8859_1);
        try {
            Files.write(random, editedRandom);
            Files.write(rules, editedRules);
            Main.start("skill-books-restart");
            assertArrayEquals(editedRandom, Files.readAllBytes(random));
            assertArrayEquals(editedRules, Files.readAllBytes(rules));
        } finally {
            Files.write(random, savedRandom);
            Files.write(rules, savedRules);
            StandIn.command("skillbooks reload");
        }
    }
}
