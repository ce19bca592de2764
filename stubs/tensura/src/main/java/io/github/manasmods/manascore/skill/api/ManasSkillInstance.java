// Stand-in for ManasCore's ManasSkillInstance: one entity's state of a skill, saved as NBT.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillRegistry;

import net.minecraft.class_2487;
import net.minecraft.class_2960;

public class ManasSkillInstance {
    private final ManasSkill skill;
    /** Negative while the skill is still being learned. */
    private double mastery;
    private int removeTime = -1;
    private class_2487 coolDowns = new class_2487();
    private class_2487 tag;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = mastery;
    }

    /** Ticks until a temporary skill is removed; -1 keeps it. */
    public void setRemoveTime(int removeTime) {
        this.removeTime = removeTime;
    }

    public void setCoolDown(int coolDown, int mode) {
        coolDowns.method_10569(Integer.toString(mode), coolDown);
    }

    public class_2487 getOrCreateTag() {
        if (tag == null) tag = new class_2487();
        return tag;
    }

    /** Nothing is saved here. */
    public void markDirty() {
    }

    public class_2487 toNBT() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("skill", skill.getRegistryName().toString());
        nbt.method_10549("mastery", mastery);
        nbt.method_10569("removeTime", removeTime);
        nbt.method_10566("coolDowns", coolDowns.method_10553());
        if (tag != null) nbt.method_10566("tag", tag.method_10553());
        return nbt;
    }

    /** Null when the saved skill is not registered. */
    public static ManasSkillInstance fromNBT(class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("skill"));
        ManasSkill skill = id == null ? null : SkillRegistry.SKILLS.method_10223(id);
        if (skill == null) return null;
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.mastery = nbt.method_10574("mastery");
        instance.removeTime = nbt.method_10550("removeTime");
        instance.coolDowns = nbt.method_10562("coolDowns").method_10553();
        if (nbt.method_10545("tag")) instance.tag = nbt.method_10562("tag").method_10553();
        return instance;
    }
}
