/*
 * Creates the single study book item once, at class load, with default properties built from
 * class_1814.field_8903, and registers it as skill_study_book under the mod id when register() is
 * called.
 */
package com.garvelia.tensura_skill_books.registry;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.item.SkillStudyBookItem;

import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registers exactly one item.
 */
public final class ModItems {
    public static final class_1792 SKILL_STUDY_BOOK = new SkillStudyBookItem(
            SkillStudyBookItem.defaultProperties(class_1814.field_8903));

    private ModItems() {}

    public static void register() {
        class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "skill_study_book"), SKILL_STUDY_BOOK);
    }
}
