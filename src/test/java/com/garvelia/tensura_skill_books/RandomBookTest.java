/*
 * Tests random-category books against the random-skill rule file, whose lines are skill ids
 * followed by @weight. StandIn.set replaces the great_sage line and reloads. Each test puts the
 * weight back to 1 in finally, so other tests see it again.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.reward.SkillRewardSelector;
import com.garvelia.tensura_skill_books.util.StudyBookStackFactory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1934;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Random-category books. */
class RandomBookTest {
    private static final String RANDOM = "tensura_skill_books-random-skills.txt";

    @Test
    void randomBookSkipsBlacklistedAndOwnedSkills() throws Exception {
        StandIn.property("ep_cost_percentage", "0.0");
        // Weight 0 keeps great_sage out of the random pool, leaving Predator as the only unique
        // skill to learn.
        StandIn.set(RANDOM, "tensura:great_sage@", "tensura:great_sage@0");
        try {
            class_3222 player = StandIn.player(class_1934.field_9215);
            assertTrue(StandIn.use(player, StudyBookStackFactory.randomBook(SkillCategory.UNIQUE)).method_7960());
            assertEquals("You learned Predator.", StandIn.lastMessage(player));
            // The second book finds Predator owned and great_sage blocked, so it stays in hand and
            // a message says why.
            assertEquals(1, StandIn.use(player, StudyBookStackFactory.randomBook(SkillCategory.UNIQUE)).method_7947());
            assertEquals("Random Unique Skill: there is no skill left to learn.", StandIn.lastMessage(player));

            StandIn.property("enable_unique", "false");
            assertEquals(1, StandIn.use(player, StudyBookStackFactory.randomBook(SkillCategory.UNIQUE)).method_7947());
            assertEquals("Random Unique Skill books are disabled.", StandIn.lastMessage(player));
        } finally {
            StandIn.property("enable_unique", "true");
            StandIn.set(RANDOM, "tensura:great_sage@", "tensura:great_sage@1");
        }
    }

    @Test
    void weightedDrawFollowsWeightsWithoutReplacement() throws Exception {
        StandIn.set(RANDOM, "tensura:great_sage@", "tensura:great_sage@4");
        try {
            class_3218 world = StandIn.server().method_30002();
            world.field_9229.method_43052(42L);
            List<SkillEntry> unique = SkillCatalog.byCategory().get(SkillCategory.UNIQUE);
            int greatSage = 0;
            for (int draw = 0; draw < 1000; draw++) {
                List<SkillEntry> pool = new ArrayList<>(unique);
                SkillEntry first = SkillRewardSelector.removeWeightedRandomEntry(world, pool);
                greatSage += first.id().method_12832().equals("great_sage") ? 1 : 0;
                // The unique pool holds exactly two entries, so each draw must remove the one it
                // picked and leave only the other.
                assertEquals(List.of(unique.get(first == unique.get(0) ? 1 : 0)), pool);
            }
            // The bounds 741 to 859 sit around 800, which is 4/(4+1) of 1000 if the other unique
            // skill keeps weight 1.
            assertTrue(greatSage > 740 && greatSage < 860, "great sage drawn " + greatSage + " of 1000");
        } finally {
            StandIn.set(RANDOM, "tensura:great_sage@", "tensura:great_sage@1");
        }
    }
}
