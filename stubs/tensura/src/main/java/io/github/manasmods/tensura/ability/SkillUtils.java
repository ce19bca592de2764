// Stand-in for Tensura's SkillUtils: whether an entity has learned a skill.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.class_1309;

public final class SkillUtils {
    private SkillUtils() {
    }

    /** A skill still being learned (negative mastery) does not count. */
    public static boolean hasSkill(class_1309 entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).filter(instance -> instance.getMastery() >= 0).isPresent();
    }
}
