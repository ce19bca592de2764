// Stand-in for Tensura's (and ManasCore's) initializer: the EP charge listener and a few skills of every kind.
package io.github.manasmods.tensura;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.Magic.MagicType;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.Skill.SkillType;
import io.github.manasmods.tensura.handler.AbilityHandler;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;

public final class Tensura implements ModInitializer {
    @Override
    public void onInitialize() {
        // First listener: every later UNLOCK_SKILL listener sees an unlock Tensura has already charged.
        SkillEvents.UNLOCK_SKILL.register(AbilityHandler::chargeMagicule);
        Object[][] skills = {
                {"tensura:poison_breath", "Poison Breath", new Skill(SkillType.COMMON, 100)},
                {"tensura:sticky_thread", "Sticky Thread", new Skill(SkillType.COMMON, 150)},
                {"tensura:magic_sense", "Magic Sense", new Skill(SkillType.EXTRA, 1_000)},
                {"tensura:water_manipulation", "Water Manipulation", new Skill(SkillType.EXTRA, 1_500)},
                {"tensura:dragon_skin", "Dragon Skin", new Skill(SkillType.INTRINSIC, 600)},
                {"tensura:body_armor", "Body Armor", new Skill(SkillType.INTRINSIC, 400)},
                {"tensura:poison_resistance", "Poison Resistance", new Skill(SkillType.RESISTANCE, 300)},
                {"tensura:pain_resistance", "Pain Resistance", new Skill(SkillType.RESISTANCE, 300)},
                {"tensura:predator", "Predator", new Skill(SkillType.UNIQUE, 5_000)},
                {"tensura:great_sage", "Great Sage", new Skill(SkillType.UNIQUE, 4_000)},
                {"tensura:beelzebub", "Beelzebub, Lord of Gluttony", new Skill(SkillType.ULTIMATE, 20_000)},
                {"tensura:raphael", "Raphael, Lord of Wisdom", new Skill(SkillType.ULTIMATE, 20_000)},
                {"tensura:aura_sword", "Aura Sword", new Battlewill(200)},
                {"tensura:ogre_flame", "Ogre Flame", new Battlewill(250)},
                {"tensura:fire_bolt", "Fire Bolt", new Magic(MagicType.ASPECTUAL, 400)},
                {"tensura:water_bolt", "Water Bolt", new Magic(MagicType.ASPECTUAL, 400)},
                {"tensura:holy_field", "Holy Field", new Magic(MagicType.SPIRITUAL, 800)},
                {"tensura:summon_greater_demon", "Summon Greater Demon", new Magic(MagicType.SUMMONING, 1_000)},
                {"tensura:magic_barrier", "Magic Barrier", new Magic(MagicType.MISC, 300)},
                // A ManasSkill of no Tensura kind (the catalog files it under MISC).
                {"manascore:meditation", "Meditation", new ManasSkill(50, "misc")},
        };
        for (Object[] skill : skills) {
            class_2378.method_10230(SkillRegistry.SKILLS, class_2960.method_60654((String) skill[0]), (ManasSkill) skill[2])
                    .setName((String) skill[1]);
        }
    }
}
