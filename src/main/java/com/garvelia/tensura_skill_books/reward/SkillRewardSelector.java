/*
 * Picks random skill entries for rewards. eligibleEntries narrows the catalog to one category, or
 * takes all of it for ALL, and keeps only study-book skills that the config allows with a positive
 * weight and, when asked, that the player lacks. removeWeightedRandomEntry then draws one entry by
 * weight and removes it from the list, so repeated draws on the same list never repeat an entry.
 */
package com.garvelia.tensura_skill_books.reward;

import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.util.SkillCompat;
import com.garvelia.tensura_skill_books.util.SkillGrantCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_3218;

/** Common contextual candidate filtering and weighted random selection. */
public final class SkillRewardSelector {
    private SkillRewardSelector() {}

    /**
     * Returns a new mutable list, which removeWeightedRandomEntry needs because it removes from
     * it; a category absent from the catalog map yields an empty list. The ownership check runs
     * only when avoidOwned is true, since && binds tighter than ||.
     */
    public static List<SkillEntry> eligibleEntries(class_1657 player, SkillCategory category,
            boolean avoidOwned) {
        List<SkillEntry> source = category == SkillCategory.ALL
                ? SkillCatalog.all()
                : SkillCatalog.byCategory().getOrDefault(category, List.of());
        List<SkillEntry> eligible = new ArrayList<>();
        for (SkillEntry entry : source) {
            if (!SkillCompat.isStudyBookSkill(entry.skill())
                    || !TensuraSkillBooksConfig.randomSkillAllowed(entry.id())
                    || TensuraSkillBooksConfig.randomSkillWeight(entry.id()) <= 0
                    || avoidOwned && SkillGrantCompat.hasSkillQuietly(player, entry.skill())) {
                continue;
            }
            eligible.add(entry);
        }
        return eligible;
    }

    public static SkillEntry randomEntry(class_3218 level, class_1657 player, SkillCategory category,
            boolean avoidOwned) {
        List<SkillEntry> eligible = eligibleEntries(player, category, avoidOwned);
        return removeWeightedRandomEntry(level, eligible);
    }

    public static SkillEntry removeWeightedRandomEntry(class_3218 level, List<SkillEntry> eligible) {
        if (eligible.isEmpty()) {
            return null;
        }
        long totalWeight = 0;
        for (SkillEntry entry : eligible) {
            totalWeight += TensuraSkillBooksConfig.randomSkillWeight(entry.id());
        }
        if (totalWeight <= 0) {
            return null;
        }
        // Weights 3, 1 and 2 give a total of 6, and a random value of 0.6 gives roll 3. The first
        // subtraction leaves 0, the second leaves -1, so the second entry is picked.
        long roll = (long) (level.field_9229.method_43058() * totalWeight);
        for (int index = 0; index < eligible.size(); index++) {
            SkillEntry entry = eligible.get(index);
            roll -= TensuraSkillBooksConfig.randomSkillWeight(entry.id());
            if (roll < 0) {
                eligible.remove(index);
                return entry;
            }
        }
        // Reached only if the subtractions never take roll below zero; the last entry is then
        // taken.
        return eligible.remove(eligible.size() - 1);
    }
}
