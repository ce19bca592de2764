// Stand-in for ManasCore's SkillRegistry: the skill registry, listed in the root registry under KEY.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class SkillRegistry {
    public static final class_5321<class_2378<ManasSkill>> KEY = class_5321.method_29180(class_2960.method_60655("manascore", "skills"));
    public static final class_2378<ManasSkill> SKILLS = class_2378.method_10230(class_7923.field_41167, KEY.method_29177(), new class_2370<>(KEY));

    private SkillRegistry() {
    }
}
