// Stand-in for Mysticism's initializer: its config and its two skill listeners (after Tensura's).
package io.github.Memoires.mysticism;

import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.handler.AbilityHandler;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.SkillEvents;

import net.fabricmc.api.ModInitializer;

public final class Mysticism implements ModInitializer {
    @Override
    public void onInitialize() {
        ConfigRegistry.registerConfig(new MysticismGeneralConfig());
        SkillEvents.UNLOCK_SKILL.register(AbilityHandler::chargeSoulEnergy);
        SkillEvents.REMOVE_SKILL.register(AbilityHandler::refundSoulEnergy);
    }
}
