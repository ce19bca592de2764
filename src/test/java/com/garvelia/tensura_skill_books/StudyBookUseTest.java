/*
 * Uses books as survival and creative players and checks the skill learned, the sound played and
 * the message for a repeated, unknown or skill-less book.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.util.SkillGrantCompat;

import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

/** Using a skill study book. */
class StudyBookUseTest {
    @Test
    void survivalPlayerLearnsOnceAndKeepsRepeatedOrBrokenBooks() throws Exception {
        StandIn.property("use_sound_volume", "0.3");
        StandIn.property("ep_cost_percentage", "0.0");
        class_3222 player = StandIn.player(class_1934.field_9215);
        Object magicSense = SkillCatalog.get(class_2960.method_60654("tensura:magic_sense"));

        assertTrue(StandIn.use(player, StandIn.book("tensura:magic_sense")).method_7960());
        assertTrue(SkillGrantCompat.hasSkillQuietly(player, magicSense));
        // The newest sound recorded on the level must be field_14931 at the volume 0.3 set above.
        class_1937.PlayedSound sound = player.method_37908().sounds.getLast();
        assertEquals(class_3417.field_14931, sound.sound());
        assertEquals(0.3F, sound.volume());

        // Each refused use keeps the book in hand and reports its reason as the last message.
        assertEquals(1, StandIn.use(player, StandIn.book("tensura:magic_sense")).method_7947());
        assertEquals("You already know Magic Sense.", StandIn.lastMessage(player));
        assertEquals(1, StandIn.use(player, StandIn.book("tensura:no_such_skill")).method_7947());
        assertEquals("Cannot learn tensura:no_such_skill from this book.", StandIn.lastMessage(player));
        assertEquals(1, StandIn.use(player, StandIn.book(null)).method_7947());
        assertEquals("This study book has no skill.", StandIn.lastMessage(player));
    }

    @Test
    void creativePlayerKeepsTheBook() {
        class_3222 player = StandIn.player(class_1934.field_9220);
        // In creative the book stays in hand, yet the skill is still learned.
        assertEquals(1, StandIn.use(player, StandIn.book("tensura:poison_resistance")).method_7947());
        assertTrue(SkillGrantCompat.hasSkillQuietly(player,
                SkillCatalog.get(class_2960.method_60654("tensura:poison_resistance"))));
    }
}
