package com.garvelia.tensura_skill_books.util;

import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Utility class for ensuring skill books have proper lore with skill information.
 */
public final class StudyBookLoreUtil {

    private static final String LEGACY_STUDY_SKILL_ID_MARKER = "study skill id";
    private static final String LEGACY_SKILL_ID_MARKER = "skill id:";

    private StudyBookLoreUtil() {
    }

    /**
     * Ensures that a skill book ItemStack has proper lore with the skill ID and name.
     * Existing lore is replaced unless its first line already contains the skill ID
     * and no legacy markers.
     *
     * @param stack   The ItemStack to update
     * @param skillId The id of the skill
     */
    public static void ensureLore(class_1799 stack, class_2960 skillId) {
        if (stack == null || stack.method_7960() || skillId == null) {
            return;
        }

        class_9290 existingLore = stack.method_57825(class_9334.field_49632, class_9290.field_49340);
        // Only the first lore line is checked; all later lines are dropped whenever the lore is
        // rewritten.
        if (!existingLore.comp_2400().isEmpty()) {
            String firstLineStr = existingLore.comp_2400().get(0).getString();
            if (firstLineStr.contains(skillId.toString()) && !containsLegacyMarkers(firstLineStr)) {
                return;
            }
        }

        Object skillObj = SkillCatalog.get(skillId);
        // Skills missing from the catalog get a title built from the id path, so a book for an
        // unknown id still shows a name.
        class_2561 skillName = skillObj != null
                ? SkillCompat.getSkillName(skillObj)
                : class_2561.method_43470(SkillNameUtil.prettyTitleFromPath(skillId.method_12832()));

        // Example: id "ns:fire" gives a line of the skill name followed by " (ns:fire)", in gray
        // italics.
        class_2561 loreText = class_2561.method_43473()
                .method_10852(skillName)
                .method_10852(class_2561.method_43470(" (" + skillId + ")"))
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1080).method_10978(true));

        class_9290 newLore = new class_9290(List.of(loreText));
        stack.method_57379(class_9334.field_49632, newLore);
    }

    /**
     * Ensures that a random-category skill book has a human-readable category lore line.
     */
    public static void ensureRandomLore(class_1799 stack, SkillCategory category) {
        if (stack == null || stack.method_7960() || category == null) {
            return;
        }
        class_9290 existingLore = stack.method_57825(class_9334.field_49632, class_9290.field_49340);
        class_2561 categoryName = StudyBookStackFactory.randomCategoryName(category);
        // Compared by plain text, so an existing line with the same wording is kept even if its
        // style differs.
        if (!existingLore.comp_2400().isEmpty()
                && existingLore.comp_2400().get(0).getString().equals(categoryName.getString())) {
            return;
        }
        class_2561 loreText = class_2561.method_43473()
                .method_10852(categoryName)
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1080).method_10978(true));
        // Replaces the whole lore with one line.
        stack.method_57379(class_9334.field_49632, new class_9290(List.of(loreText)));
    }

    /**
     * Checks for any of the old marker words without regard to case; lore containing them is
     * rebuilt even if it already holds the id.
     */
    private static boolean containsLegacyMarkers(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.contains("lord")
                || lower.contains(LEGACY_STUDY_SKILL_ID_MARKER)
                || lower.contains(LEGACY_SKILL_ID_MARKER);
    }
}
