/*
 * Checks that with Mysticism present a book charges soul energy at soul_energy_cost_percentage.
 * Removing the learned skill must give it back exactly once, even after the skill was saved and
 * loaded again. The @BeforeAll method sets the percentage to 50 and the EP cost to 0, sets
 * UNIQUE_SE_COST to true and works out the expected charge. @AfterAll puts the percentage back to
 * 100.0.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.registry.attributes.MysticismAttributes;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;
import io.github.Memoires.mysticism.world.MysticismGameRules;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Soul energy paid at soul_energy_cost_percentage, refunded exactly once on removal. */
class SoulEnergyWithMysticismTest {
    private static final class_2960 ID = class_2960.method_60654("tensura:predator");
    private static ManasSkill predator;
    /**
     * The expected soul energy charge, computed once and shared by both tests.
     */
    private static double paid;

    @BeforeAll
    static void halfPercentage() throws Exception {
        StandIn.property("ep_cost_percentage", "0");
        StandIn.property("soul_energy_cost_percentage", "50");
        StandIn.server().method_30002().method_8450().method_20746(MysticismGameRules.UNIQUE_SE_COST)
                .method_20758(true, StandIn.server());
        predator = SkillAPI.getSkillRegistry().get(ID);
        // It is the skill's acquiring magicule cost times Mysticism's seCostMultiplier, halved for
        // 50 percent. For example, a cost of 1000 with multiplier 2 gives 1000.
        paid = predator.getAcquiringMagiculeCost(null)
                * ConfigRegistry.getConfig(MysticismGeneralConfig.class).General.seCostMultiplier / 2;
    }

    @AfterAll
    static void restoreDefault() throws Exception {
        StandIn.property("soul_energy_cost_percentage", "100.0");
    }

    /** A survival player with 100,000 soul energy. */
    private static class_3222 player() {
        class_3222 player = StandIn.player(class_1934.field_9215);
        // The maximum is raised first, so the 100,000 set next is not limited by a lower maximum.
        player.method_5996(MysticismAttributes.MAX_SOUL_ENERGY).method_6192(1_000_000);
        MysticismStorages.getSoulEnergyFrom(player).setSoulEnergy(100_000);
        return player;
    }

    @Test
    void paysHalfTheSoulEnergyAndRemovalRefundsItOnce() {
        class_3222 player = player();
        ISoulEnergy soul = MysticismStorages.getSoulEnergyFrom(player);

        assertEquals(0, StandIn.use(player, StandIn.book("tensura:predator")).method_7947());
        assertEquals(100_000 - paid, soul.getSoulEnergy(), 1e-6);
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance learned = storage.getSkill(predator).orElseThrow();
        // The amount paid is stored on the skill instance under
        // tensura_skill_books:paid_soul_energy, and that is what a removal refunds.
        assertEquals(paid, learned.getOrCreateTag().method_10574("tensura_skill_books:paid_soul_energy"), 1e-6);

        storage.forgetSkill(ID);
        assertEquals(100_000, soul.getSoulEnergy(), 1e-6);
        // After the refund the stored amount reads 0, so putting the same instance back and
        // removing it again refunds nothing.
        assertEquals(0, learned.getOrCreateTag().method_10574("tensura_skill_books:paid_soul_energy"));
        storage.updateSkill(learned, false);
        storage.forgetSkill(ID);
        assertEquals(100_000, soul.getSoulEnergy(), 1e-6);
    }

    @Test
    void completingASkillStillBeingLearnedRefundsWhatTheBookPaid() {
        class_3222 player = player();
        ISoulEnergy soul = MysticismStorages.getSoulEnergyFrom(player);
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance learning = predator.createDefaultInstance();
        // Negative mastery gives the still-learning state this test starts from.
        learning.setMastery(-50);
        storage.updateSkill(learning, false);

        assertEquals(0, StandIn.use(player, StandIn.book("tensura:predator")).method_7947());
        assertEquals(100_000 - paid, soul.getSoulEnergy(), 1e-6);
        // Saved and loaded again before it is removed.
        ManasSkillInstance reloaded = ManasSkillInstance.fromNBT(storage.getSkill(predator).orElseThrow().toNBT());
        storage.updateSkill(reloaded, false);
        storage.forgetSkill(ID);
        assertEquals(100_000, soul.getSoulEnergy(), 1e-6);
        storage.updateSkill(reloaded, false);
        storage.forgetSkill(ID);
        assertEquals(100_000, soul.getSoulEnergy(), 1e-6);
    }
}
