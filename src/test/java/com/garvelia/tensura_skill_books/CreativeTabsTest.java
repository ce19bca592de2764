/*
 * Reads the EXTRA and MISC creative tabs after the server has started. It checks which books each
 * tab holds under each visibility, along with the EXTRA tab's title and icon stack.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garvelia.tensura_skill_books.registry.ModCreativeTabs;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1761;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

/** Creative tab contents. */
class CreativeTabsTest {
    private static List<String> books(class_1761 tab, class_1761.class_7705 visibility) {
        // Keys of the stacks whose visibility is exactly the one given, in tab order.
        return tab.contents().stream().filter(entry -> entry.getValue() == visibility).map(Map.Entry::getKey)
                .map(CreativeTabsTest::key).toList();
    }

    private static String key(class_1799 stack) {
        // A skill book's key is its skill id; a random book's key is "random:" plus its category,
        // such as random:ALL.
        return SkillItemNbt.getSkillId(stack) != null ? SkillItemNbt.getSkillId(stack).toString()
                : "random:" + SkillItemNbt.getRandomCategory(stack);
    }

    @Test
    void categoryTabsHoldTheirSkillsAndMiscHoldsTheRest() {
        StandIn.server();
        assertEquals(List.of("tensura:magic_sense", "tensura:water_manipulation"),
                books(ModCreativeTabs.EXTRA, class_1761.class_7705.field_40192));
        assertEquals(2, ModCreativeTabs.EXTRA.contents().size());
        assertEquals("Skill Books: Extra", ModCreativeTabs.EXTRA.method_7737().getString());
        // The icon stack carries a tab icon id rather than one of the tab's skills.
        assertEquals("tensura_skill_books:__tab_icon__/extra", key(ModCreativeTabs.EXTRA.method_7747()));

        List<String> misc = books(ModCreativeTabs.MISC, class_1761.class_7705.field_40191);
        assertEquals("manascore:meditation", misc.getFirst());
        assertEquals(List.of("random:ALL", "random:EXTRA"), misc.subList(1, 3));
        // MISC holds 13 books under this visibility, meditation first and then the random books,
        // and 19 under the other checked visibility.
        assertEquals(13, misc.size());
        assertEquals(19, books(ModCreativeTabs.MISC, class_1761.class_7705.field_40193).size());
    }
}
