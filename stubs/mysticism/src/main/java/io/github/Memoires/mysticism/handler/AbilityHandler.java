// Stand-in for Mysticism's AbilityHandler: soul energy (SE) charged for unique skills, given back on removal.
package io.github.Memoires.mysticism.handler;

import dev.architectury.event.EventResult;
import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;
import io.github.Memoires.mysticism.world.MysticismGameRules;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_5250;

public final class AbilityHandler {
    private AbilityHandler() {
    }

    /**
     * UNLOCK_SKILL: a unique skill costs its acquisition cost times seCostMultiplier in SE while
     * the UNIQUE_SE_COST rule is on. "costSE" records the acquisition cost paid with SE, on the
     * unlocked instance and on a stored learning instance this unlock completes.
     */
    public static EventResult chargeSoulEnergy(ManasSkillInstance instance, class_1309 entity, class_5250 message) {
        class_2487 tag = instance.getOrCreateTag();
        if (tag.method_10577("NoSoulEnergyCost") || !(instance.getSkill() instanceof Skill skill)
                || skill.getType() != Skill.SkillType.UNIQUE || entity instanceof class_1657 player && player.method_7337()
                || !entity.method_37908().method_8450().method_20746(MysticismGameRules.UNIQUE_SE_COST).method_20753()) {
            return EventResult.pass();
        }
        ISoulEnergy soul = MysticismStorages.getSoulEnergyFrom(entity);
        double price = skill.getAcquiringMagiculeCost(instance) * multiplier();
        if (soul.getSoulEnergy() < price) return EventResult.interruptFalse();
        soul.reduceSoulEnergy(price);
        tag.method_10549("costSE", tag.method_10574("costSE") + skill.getAcquiringMagiculeCost(instance));
        ManasSkillInstance learning = SkillAPI.getSkillsFrom(entity).getSkill(skill).orElse(null);
        if (learning != null) {
            class_2487 kept = learning.getOrCreateTag();
            kept.method_10549("costSE", kept.method_10574("costSE") + skill.getAcquiringMagiculeCost(instance));
        }
        return EventResult.pass();
    }

    /** REMOVE_SKILL: a skill that was paid with SE gives back what its acquisition cost is worth now. */
    public static EventResult refundSoulEnergy(ManasSkillInstance instance, class_1309 entity, class_5250 message) {
        class_2487 tag = instance.getOrCreateTag();
        if (tag.method_10574("costSE") <= 0.0) return EventResult.pass();
        ManasSkill skill = instance.getSkill();
        MysticismStorages.getSoulEnergyFrom(entity).increaseSoulEnergy(skill.getAcquiringMagiculeCost(instance) * multiplier());
        tag.method_10551("costSE");
        return EventResult.pass();
    }

    private static double multiplier() {
        return ConfigRegistry.getConfig(MysticismGeneralConfig.class).General.seCostMultiplier;
    }
}
