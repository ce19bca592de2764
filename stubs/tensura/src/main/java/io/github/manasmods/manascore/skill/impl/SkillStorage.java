// Stand-in for ManasCore's skill storage of one entity: its skill instances by skill id.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class SkillStorage {
    private final class_1309 owner;
    private final Map<class_2960, ManasSkillInstance> skills = new LinkedHashMap<>();

    public SkillStorage(class_1309 owner) {
        this.owner = owner;
    }

    public synchronized Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return Optional.ofNullable(skills.get(skill.getRegistryName()));
    }

    public synchronized Collection<ManasSkillInstance> getLearnedSkills() {
        return List.copyOf(skills.values());
    }

    /** Stores the instance, replacing any instance of the same skill. */
    public synchronized void updateSkill(ManasSkillInstance instance, boolean sync) {
        skills.put(instance.getSkill().getRegistryName(), instance);
    }

    /** Reads saved skills ({"skills": [instance NBT...]}); skills already stored are left as they are. */
    public synchronized void load(class_2487 nbt) {
        for (class_2520 entry : nbt.method_10554("skills", 10)) {
            ManasSkillInstance instance = ManasSkillInstance.fromNBT((class_2487) entry);
            if (instance != null) skills.putIfAbsent(instance.getSkill().getRegistryName(), instance);
        }
    }

    /** Nothing is saved here. */
    public void markDirty() {
    }

    /** Fires REMOVE_SKILL; unless a listener refuses, the skill is gone afterwards. */
    public synchronized boolean forgetSkill(class_2960 id) {
        ManasSkillInstance instance = skills.get(id);
        if (instance == null || SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, owner, class_2561.method_43473())
                .interruptsFurtherEvaluation()) return false;
        skills.remove(id);
        return true;
    }
}
