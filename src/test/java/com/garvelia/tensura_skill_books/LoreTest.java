/*
 * Checks the display name and first lore line of study books. Some are built by
 * StudyBookStackFactory from a catalog entry or a random category. Others get their lore from the
 * item's inventory tick, for stacks with no lore or with an older lore line.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.util.StudyBookStackFactory;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** Names and lore of study books. */
class LoreTest {
    private static String lore(class_1799 stack) {
        // First lore line, read from an empty lore component when the stack has none.
        return stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400().getFirst().getString();
    }

    @Test
    void factoriesNameBooksAndWriteLore() {
        SkillEntry raphael = SkillCatalog.all().stream()
                .filter(entry -> entry.id().toString().equals("tensura:raphael")).findFirst().orElseThrow();
        class_1799 book = StudyBookStackFactory.skillBook(raphael);
        assertEquals("Skill Study Book: Raphael, Lord of Wisdom", book.method_57825(class_9334.field_49631, null).getString());
        // The lore is the display name followed by the id in brackets, in the color asserted
        // below.
        assertEquals("Raphael, Lord of Wisdom (tensura:raphael)", lore(book));
        class_2561 line = book.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400().getFirst();
        assertEquals(class_124.field_1080, ((net.minecraft.class_5250) line).method_10866().color());

        class_1799 random = StudyBookStackFactory.randomBook(SkillCategory.UNIQUE);
        assertEquals("Skill Study Book: Random Unique Skill", random.method_57825(class_9334.field_49631, null).getString());
        assertEquals("Random Unique Skill", lore(random));
        assertEquals(12, StudyBookStackFactory.randomBooks().size());
    }

    @Test
    void inventoryTickAddsOrReplacesLore() {
        class_3222 player = StandIn.player(class_1934.field_9215);
        class_1799 known = StandIn.book("tensura:raphael");
        class_1799 unknown = StandIn.book("tensura:fire_breath");
        class_1799 legacy = StandIn.book("tensura:raphael");
        legacy.method_57379(class_9334.field_49632,
                new class_9290(List.of(class_2561.method_43470("Skill id: tensura:raphael"))));
        for (class_1799 stack : List.of(known, unknown, legacy)) {
            // Calls the item's inventory tick on each stack with the player's world, the player, 0
            // and false.
            stack.method_7909().method_7888(stack, player.method_37908(), player, 0, false);
        }
        assertEquals("Raphael, Lord of Wisdom (tensura:raphael)", lore(known));
        // An id missing from the catalog is named from its path, the way
        // SkillNameUtil.prettyTitleFromPath turns fire_breath into Fire Breath.
        assertEquals("Fire Breath (tensura:fire_breath)", lore(unknown));
        // The older "Skill id:" text no longer comes first; the tick put the current lore in its
        // place.
        assertEquals("Raphael, Lord of Wisdom (tensura:raphael)", lore(legacy));
    }
}
