/*
 * Loads the mod's JEI, EMI and JER entry points through FabricLoader once the shared server is up,
 * and drives each one with a hand-made registry. The JEI test keeps the subtype interpreter
 * registered for the book, and the EMI test keeps its comparison. The JER test records the
 * categories and chests registered from a temporary loot-table rules file, which is restored and
 * reloaded in finally.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;
import com.garvelia.tensura_skill_books.util.StudyBookLoreUtil;
import com.garvelia.tensura_skill_books.util.StudyBookStackFactory;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.stack.Comparison;
import dev.emi.emi.api.stack.EmiStack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeresources.api.IDungeonRegistry;
import jeresources.api.IJERPlugin;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The JEI, EMI and JER plug-ins as those mods load them. */
class PluginsTest {
    private static <T> List<T> plugins(String key, Class<T> type) {
        // Every plug-in test goes through here, so each one runs after the shared server exists.
        StandIn.server();
        return FabricLoader.getInstance().getEntrypoints(key, type);
    }

    @Test
    void jeiTellsBooksApartBySkillThenCategory() {
        List<IIngredientSubtypeInterpreter<class_1799>> found = new ArrayList<>();
        plugins("jei_mod_plugin", IModPlugin.class).forEach(plugin -> plugin.registerItemSubtypes((item, interpreter) -> {
            if (item == ModItems.SKILL_STUDY_BOOK) found.add(interpreter);
        }));
        // getFirst throws NoSuchElementException if no plug-in registered an interpreter for the
        // book.
        IIngredientSubtypeInterpreter<class_1799> subtype = found.getFirst();
        // A category book that is then given a skill id yields the skill id, so the skill wins
        // over the category.
        class_1799 both = StudyBookStackFactory.randomBook(SkillCategory.ULTIMATE);
        SkillItemNbt.setSkillId(both, class_2960.method_60654("tensura:predator"));
        assertEquals("tensura:predator", subtype.apply(both, UidContext.Ingredient));
        assertEquals("UNIQUE", subtype.apply(StudyBookStackFactory.randomBook(SkillCategory.UNIQUE), UidContext.Ingredient));
        // A book with no skill gives the empty string.
        assertEquals("", subtype.apply(StandIn.book(null), UidContext.Recipe));
    }

    @Test
    void emiComparesBySkillOrCategoryOnly() {
        Map<Object, Comparison> comparisons = new HashMap<>();
        plugins("emi", EmiPlugin.class).forEach(plugin -> plugin.register(comparisons::put));
        Comparison same = comparisons.get(ModItems.SKILL_STUDY_BOOK);
        class_1799 dressed = StandIn.book("tensura:predator");
        // Adds a component holding the text Old name, plus lore, so the first compare shows these
        // extras do not matter.
        dressed.method_57379(class_9334.field_49631, class_2561.method_43470("Old name"));
        StudyBookLoreUtil.ensureLore(dressed, class_2960.method_60654("tensura:predator"));

        assertTrue(same.compare(EmiStack.of(dressed), EmiStack.of(StandIn.book("tensura:predator"))));
        // Two books with no skill also compare equal.
        assertTrue(same.compare(EmiStack.of(StandIn.book(null)), EmiStack.of(StandIn.book(null))));
        assertFalse(same.compare(EmiStack.of(dressed), EmiStack.of(StandIn.book("tensura:magic_sense"))));
        assertFalse(same.compare(EmiStack.of(StudyBookStackFactory.randomBook(SkillCategory.UNIQUE)),
                EmiStack.of(StudyBookStackFactory.randomBook(SkillCategory.ULTIMATE))));
    }

    @Test
    void jerShowsOneDungeonPerExactPositiveRule() throws Exception {
        Path rules = StandIn.config("tensura_skill_books-loot-tables.txt");
        List<Object> registered = new ArrayList<>();
        // Category names and chest tables go into one list, so the assertion checks both their
        // order and their count.
        IDungeonRegistry dungeons = new IDungeonRegistry() {
            public void registerCategory(String name, String localizedName) { registered.add(name); }
            public void registerChest(String name, class_5321<class_52> table) { registered.add(table); }
        };
        StandIn.server();
        byte[] saved = Files.readAllBytes(rules);
        try {
            // The rules are an exact table at 0.1, a wildcard, and an exact table at 0. Only
            // chests/a is expected: one category and one chest.
            Files.writeString(rules, "minecraft:chests/a(tensura:predator@0.1)\nminecraft:chests/*(tensura:predator@0.2)\n"
                    + "minecraft:chests/b(tensura:predator@0)\n");
            // The reload makes the mod read the new rules before the JER plug-in receives the
            // registry.
            StandIn.command("skillbooks reload");
            plugins(IJERPlugin.entry_point, IJERPlugin.class).forEach(plugin -> plugin.receive(() -> dungeons));
        } finally {
            Files.write(rules, saved);
            StandIn.command("skillbooks reload");
        }
        // The category name is the mod id followed by the table's namespace and path.
        assertEquals(List.of("tensura_skill_books/minecraft/chests/a", class_5321.method_29179(class_7924.field_50079,
                class_2960.method_60654("minecraft:chests/a"))), registered);
    }
}
