// Stand-in for Tensura's SkillHelper: learning a skill through the UNLOCK_SKILL event.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.class_1309;
import net.minecraft.class_5250;

public final class SkillHelper {
    private SkillHelper() {
    }

    /**
     * False when the skill is already learned or a listener interrupts the unlock. Otherwise the
     * instance is stored, or a stored instance still being learned is completed in its place.
     */
    public static boolean learnSkill(class_1309 entity, ManasSkillInstance instance, int removeTime, class_5250 message) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        ManasSkillInstance learning = storage.getSkill(instance.getSkill()).orElse(null);
        if (learning != null && learning.getMastery() >= 0
                || SkillEvents.UNLOCK_SKILL.invoker().unlockSkill(instance, entity, message).interruptsFurtherEvaluation()) {
            return false;
        }
        if (learning == null) {
            storage.updateSkill(instance, true);
            learning = instance;
        } else {
            learning.setMastery(0);
        }
        learning.setRemoveTime(removeTime);
        learning.markDirty();
        return true;
    }
}
