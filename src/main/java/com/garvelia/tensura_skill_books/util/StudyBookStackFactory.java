/*
 * Builds study-book stacks from the mod's single study-book item: a skill book tagged with one
 * skill id, or a random book tagged with a category. Each gets a display text made of the shared
 * study-book translation key, ": " and a name, followed by lore. base() supplies the stack,
 * SkillItemNbt writes the tag, and StudyBookLoreUtil adds lore from the same id or category.
 */
package com.garvelia.tensura_skill_books.util;

import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

public final class StudyBookStackFactory {
    private StudyBookStackFactory() {}

    public static class_1799 skillBook(SkillEntry entry) {
        class_1799 stack = base();
        SkillItemNbt.setSkillId(stack, entry.id());
        // The display text is the translated book title, then the literal ": ", then the name
        // component SkillCompat returns for entry.skill().
        stack.method_57379(class_9334.field_49631,
                class_2561.method_43471("item.tensura_skill_books.skill_study_book").method_27693(": ")
                        .method_10852(SkillCompat.getSkillName(entry.skill())));
        StudyBookLoreUtil.ensureLore(stack, entry.id());
        return stack;
    }

    public static class_1799 randomBook(SkillCategory category) {
        class_1799 stack = base();
        SkillItemNbt.setRandomCategory(stack, category);
        stack.method_57379(class_9334.field_49631,
                class_2561.method_43471("item.tensura_skill_books.skill_study_book").method_27693(": ")
                        .method_10852(randomCategoryName(category)));
        StudyBookLoreUtil.ensureRandomLore(stack, category);
        return stack;
    }

    /**
     * Gives one random book per category in enum declaration order. MISC is skipped, so with N
     * categories the list has N-1 entries.
     */
    public static List<class_1799> randomBooks() {
        List<class_1799> stacks = new ArrayList<>();
        for (SkillCategory category : SkillCategory.values()) {
            if (category != SkillCategory.MISC) stacks.add(randomBook(category));
        }
        return stacks;
    }

    public static class_2561 randomCategoryName(SkillCategory category) {
        // Lower-casing uses Locale.ROOT, so MISC maps to book.tensura_skill_books.random.misc
        // whatever the default locale is.
        return class_2561.method_43471("book.tensura_skill_books.random." + category.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Each factory call starts from the item's default stack returned by method_7854.
     */
    private static class_1799 base() {
        return ModItems.SKILL_STUDY_BOOK.method_7854();
    }
}
