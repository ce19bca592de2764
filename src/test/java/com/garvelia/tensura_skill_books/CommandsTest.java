/*
 * Runs the /skillbooks subcommands through StandIn.command and checks both their reply lines and
 * their effects. Dump reports catalog and category counts, and export writes an index file to the
 * config folder. Refresh picks up an edited properties file, and the whole command tree is refused
 * to a source without operator level.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.catalog.SkillCategory;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The /skillbooks commands on the console. */
class CommandsTest {
    @Test
    void dumpReportsCatalogAndConfig() {
        // The first line gives the catalog size, 20 here, and the second the random eligible
        // count; later lines give one count per category, such as EXTRA: 2.
        List<String> lines = StandIn.command("skillbooks dump");
        assertEquals("SkillCatalog total: 20", lines.getFirst());
        assertTrue(lines.get(1).startsWith("Random eligible: "));
        assertTrue(lines.contains("EXTRA: 2"));
        assertTrue(lines.contains("MISC: 1"));
    }

    @Test
    void exportWritesSkillIndex() throws Exception {
        List<String> lines = StandIn.command("skillbooks export");
        assertTrue(lines.getFirst().startsWith("Exported skill ids to "));
        List<String> index = Files.readAllLines(StandIn.config("tensura_skill_books-skill-index.txt"));
        // Each index line has the form id=CATEGORY.
        assertTrue(index.contains("tensura:magic_sense=EXTRA"));
        assertTrue(index.contains("manascore:meditation=MISC"));
    }

    @Test
    void reloadAndRefreshApplyEditedConfig() throws Exception {
        StandIn.set("tensura_skill_books.properties", "enable_unique=", "enable_unique=false");
        assertFalse(TensuraSkillBooksConfig.randomBookEnabled(SkillCategory.UNIQUE));
        StandIn.set("tensura_skill_books.properties", "enable_unique=", "enable_unique=true");
        // The first edit takes effect without a command; the edit back to true is checked after
        // refresh, whose reply starts with the reload message.
        List<String> lines = StandIn.command("skillbooks refresh");
        assertTrue(lines.getFirst().startsWith("Skill Books config reloaded: "));
        assertTrue(TensuraSkillBooksConfig.randomBookEnabled(SkillCategory.UNIQUE));
    }

    @Test
    void commandsNeedOperatorLevel() {
        MinecraftServer server = StandIn.server();
        // A source made with 0 gets the same reply as for a command that does not exist, so the
        // skillbooks tree is hidden from it.
        class_2168 player = new class_2168(server, 0);
        server.method_3734().method_44252(player, "skillbooks dump");
        assertEquals(List.of("Unknown command: skillbooks dump"), player.messages);
    }
}
