// Stand-in for Tensura's Skill: a skill of one of Tensura's skill types.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.Locale;

public class Skill extends ManasSkill {
    public enum SkillType { COMMON, EXTRA, INTRINSIC, RESISTANCE, UNIQUE, ULTIMATE }

    private final SkillType type;

    public Skill(SkillType type, double cost) {
        super(cost, type.name().toLowerCase(Locale.ROOT));
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }
}
