// Stand-in for ManasCore's ManasSkill: a registered skill with an acquisition cost.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillRegistry;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public class ManasSkill {
    private final double cost;
    private final String kind;
    private String name;

    /** kind names the icon folder: textures/skill/KIND/PATH.png */
    public ManasSkill(double cost, String kind) {
        this.cost = cost;
        this.kind = kind;
    }

    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    public class_2960 getRegistryName() {
        return SkillRegistry.SKILLS.method_10221(this);
    }

    /** The display name given where the skill is registered. */
    public class_2561 getName() {
        return class_2561.method_43470(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public class_2960 getSkillIcon() {
        class_2960 id = getRegistryName();
        return class_2960.method_60655(id.method_12836(), "textures/skill/" + kind + "/" + id.method_12832() + ".png");
    }

    public double getAcquiringMagiculeCost(ManasSkillInstance instance) {
        return cost;
    }
}
