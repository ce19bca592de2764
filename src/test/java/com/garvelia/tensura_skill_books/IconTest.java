/*
 * Checks TensuraSkillIconResolver. Tab icon ids map to their tab textures, a known skill maps to
 * its texture under its category folder, and an unknown id maps to the mod's logo. The dump
 * command then lists that unknown id under Missing icons.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.client.icon.IconData;
import com.garvelia.tensura_skill_books.client.icon.TensuraSkillIconResolver;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** Icons of tabs, skills and unknown ids. */
class IconTest {
    private static final class_2960 LOGO = class_2960.method_60654("tensura_skill_books:textures/item/logo.png");

    @Test
    void resolvesTabIconsAndSkillIcons() {
        StandIn.server();
        // The unique tab icon is a region of a 32 by 32 texture rather than a full texture, unlike
        // the ALL tab, which uses the whole logo.
        assertEquals(new IconData(class_2960.method_60654("tensura:textures/gui/skill/unique.png"), 32, 32, 0, 0, 1, 0.5F),
                TensuraSkillIconResolver.resolve(TensuraSkillIconResolver.TAB_ICON_UNIQUE));
        assertEquals(IconData.fullTexture(LOGO), TensuraSkillIconResolver.resolve(TensuraSkillIconResolver.TAB_ICON_ALL));
        assertEquals(IconData.fullTexture(class_2960.method_60654("tensura:textures/skill/extra/magic_sense.png")),
                TensuraSkillIconResolver.resolve(class_2960.method_60654("tensura:magic_sense")));
    }

    @Test
    void unknownSkillFallsBackToTheLogoAndIsListedByDump() {
        class_2960 unknown = class_2960.method_60654("tensura:no_icon_skill");
        StandIn.server();
        assertEquals(IconData.fullTexture(LOGO), TensuraSkillIconResolver.resolve(unknown));
        // The id that fell back to the logo is named on dump's Missing icons line.
        assertTrue(StandIn.command("skillbooks dump").stream()
                .anyMatch(line -> line.startsWith("Missing icons") && line.contains(unknown.toString())));
    }
}
