// Stand-in for Tensura's AbilityHandler: the UNLOCK_SKILL listener that charges magicule (EP) for a new skill.
package io.github.manasmods.tensura.handler;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_5250;

public final class AbilityHandler {
    private AbilityHandler() {
    }

    /**
     * The price is the acquisition cost times the MP_SKILL_COST rule (percent). It comes off the
     * maximum magicule, then off the current magicule, which is then held within the new maximum.
     * Creative players and instances flagged NoMagiculeCost learn for free.
     */
    public static EventResult chargeMagicule(ManasSkillInstance instance, class_1309 entity, class_5250 message) {
        if (instance.getOrCreateTag().method_10577("NoMagiculeCost") || entity instanceof class_1657 player && player.method_7337()) {
            return EventResult.pass();
        }
        int fee = entity.method_37908().method_8450().method_20746(TensuraGameRules.MP_SKILL_COST).method_20763();
        double price = instance.getSkill().getAcquiringMagiculeCost(instance) * fee / 100.0;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Learning may not use up all of one's magicule; refused before anything is taken.
        if (existence.getMagicule() <= price) return EventResult.interruptFalse();
        class_1324 maximum = entity.method_5996(TensuraAttributes.MAX_MAGICULE);
        maximum.method_6192(maximum.method_6201() - price);
        existence.setMagicule(existence.getMagicule() - price);
        existence.setMagicule(Math.min(existence.getMagicule(), maximum.method_6194()));
        return EventResult.pass();
    }
}
