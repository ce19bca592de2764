/*
 * Learns a predator book at several ep_cost_percentage values and compares the maximum and current
 * magicule taken against Tensura's own price. It also checks that a refused or failed learning
 * gives everything back and keeps the book. Each learn uses a new player set to 1_000_000 of both,
 * so the amounts taken read directly as the debits.
 */
package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Book learning pays ep_cost_percentage of Tensura's price. */
class CostPercentageTest {
    /**
     * The player whose unlock the listener below refuses; later learn calls make new players, so
     * an old value here does not refuse them.
     */
    private static class_3222 refused;

    static {
        StandIn.server(); // after Tensura's listener, so the refusal comes after its debit
        SkillEvents.UNLOCK_SKILL.register((instance, owner, message) ->
                owner == refused ? EventResult.interruptFalse() : EventResult.pass());
    }

    /** Uses a predator book at that percentage; returns {maximum, current} taken and the books left. */
    private static double[] learn(String percentage, boolean refuse) throws Exception {
        StandIn.property("ep_cost_percentage", percentage);
        class_3222 player = StandIn.player(class_1934.field_9215);
        if (refuse) refused = player;
        player.method_5996(TensuraAttributes.MAX_MAGICULE).method_6192(1_000_000);
        TensuraStorages.getExistenceFrom(player).setMagicule(1_000_000);
        // Count left in the used stack: 0 once the book is consumed, 1 when the learning failed
        // and the book stayed.
        int left = StandIn.use(player, StandIn.book("tensura:predator")).method_7947();
        return new double[] {1_000_000 - player.method_5996(TensuraAttributes.MAX_MAGICULE).method_6201(),
                1_000_000 - TensuraStorages.getExistenceFrom(player).getMagicule(), left};
    }

    private static double price() {
        // The price is the skill's acquiring magicule cost scaled by the MP_SKILL_COST game rule
        // read as a percentage; with the rule at 100 it is the cost itself.
        int fee = StandIn.server().method_30002().method_8450().method_20746(TensuraGameRules.MP_SKILL_COST).method_20763();
        return SkillAPI.getSkillRegistry().get(class_2960.method_60654("tensura:predator"))
                .getAcquiringMagiculeCost(null) * fee / 100.0;
    }

    @AfterAll
    static void restoreDefault() throws Exception {
        // Sets the percentage back to 0.0 once the class has run.
        StandIn.property("ep_cost_percentage", "0.0");
    }

    @Test
    void halfPercentageTakesHalfThePrice() throws Exception {
        assertTrue(price() > 0);
        // At 50, maximum and current magicule each drop by half the price and the book is used up.
        assertArrayEquals(new double[] {price() / 2, price() / 2, 0}, learn("50", false), 1e-6);
    }

    @Test
    void otherPercentagesScaleAndAFailedLearningTakesNothing() throws Exception {
        // At 0 nothing is taken, a value SkillCostHooks accepts without the EP patch.
        assertArrayEquals(new double[] {0, 0, 0}, learn("0", false), 1e-6);
        // At 150 each of the two values drops by one and a half times the price.
        assertArrayEquals(new double[] {price() * 1.5, price() * 1.5, 0}, learn("150", false), 1e-6);
        // A refused unlock at 50 ends without the skill, so closing the scope replays its undo
        // list, both debits come back, and the book stays.
        assertArrayEquals(new double[] {0, 0, 1}, learn("50", true), 1e-6);
    }

    @Test
    void aRefusedChargeGivesTheBaseMaximumBackUnderAModifier() throws Exception {
        StandIn.property("ep_cost_percentage", "50");
        class_3222 player = StandIn.player(class_1934.field_9215);
        class_1324 maximum = player.method_5996(TensuraAttributes.MAX_MAGICULE);
        maximum.method_6192(1_000_000);
        // The modifier holds current magicule below the maximum, so the two debits differ.
        maximum.method_26835(new class_1322(class_2960.method_60654("tensura_skill_books:test"), -400_000,
                class_1322.class_1323.field_6328));
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        existence.setMagicule(1_000_000);
        // The book stays because the differing debits make afterMagiculeDebit throw, which fails
        // the learning.
        assertEquals(1, StandIn.use(player, StandIn.book("tensura:predator")).method_7947());
        // Base maximum and current magicule are both back to 1_000_000, while the modified value
        // still reads 600_000, that is, the base less the 400_000 modifier. Only the debits were
        // undone; the modifier stays.
        assertArrayEquals(new double[] {1_000_000, 600_000, 1_000_000},
                new double[] {maximum.method_6201(), maximum.method_6194(), existence.getMagicule()}, 1e-6);
    }
}
