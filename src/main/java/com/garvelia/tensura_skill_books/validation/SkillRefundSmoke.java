/*
 * Runs an end-to-end check of skill-book acquisition costs and refunds inside a live server, but
 * only when the tensura_skill_books.refund.smoke system property is true. start runs every
 * scenario once, records whether it passed, and arms a 40-tick countdown that tick consumes.
 * stopped then exits the JVM after two seconds, with status 0 on a pass and 1 otherwise. Each
 * scenario builds a fresh headless player holding a study book for tensura:predator, uses the
 * book, and compares State snapshots taken before and after. Tensura, ManasCore and the optional
 * Mysticism mod are reached only through reflection, and the swapped config and game rules are
 * restored in a finally block.
 */
package com.garvelia.tensura_skill_books.validation;

import com.mojang.authlib.GameProfile;
import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.RecordComponent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5218;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

/** Smoke test of skill-book costs and refunds, enabled through a system property. */
public final class SkillRefundSmoke {
    /**
     * Gates start and stopped, and is also the prefix of the expected_ep and expected_soul
     * overrides that run reads.
     */
    private static final String FLAG = "tensura_skill_books.refund.smoke";
    /**
     * Package prefixes that are joined with class names for Class.forName lookups, so none of
     * these mods is a compile-time dependency.
     */
    private static final String API = "io.github.manasmods.manascore.skill.api.";
    private static final String TENSURA = "io.github.manasmods.tensura.";
    private static final String MYSTICISM = "io.github.Memoires.mysticism.";
    /**
     * The one skill that every scenario tries to learn.
     */
    private static final class_2960 TARGET_ID = class_2960.method_60654("tensura:predator");
    /**
     * Unlock events counted per fixture UUID by the observer. Only UUIDs that player put here are
     * counted, so events for other entities are ignored.
     */
    private static final Map<UUID, Integer> UNLOCKS = new HashMap<>();
    /**
     * Players whose native unlock the observer interrupts, which simulates a cancelled unlock.
     */
    private static final Set<UUID> BLOCKED = new HashSet<>();
    /**
     * Read by stopped to choose the exit status. It stays false unless run returns without
     * throwing.
     */
    private static boolean passed;
    /**
     * Ticks left before the server stop call. Zero means no countdown is running.
     */
    private static int stopTicks;

    private SkillRefundSmoke() {}

    public static void start(MinecraftServer server) {
        // Without the property this does nothing, so an ordinary server never runs the test.
        if (!Boolean.getBoolean(FLAG)) return;
        passed = false;
        try {
            run(server);
            passed = true;
            TensuraSkillBooksMod.LOGGER.info("SKILL_BOOKS_REFUND_SMOKE_PASS");
        } catch (Throwable failure) {
            TensuraSkillBooksMod.LOGGER.error("SKILL_BOOKS_REFUND_SMOKE_FAILED", failure);
        } finally {
            // Armed in finally, so the server is stopped after both a pass and a failure.
            stopTicks = 40;
        }
    }

    public static void tick(MinecraftServer server) {
        // Decrements only while the value is positive, so method_3747 fires once, on the 40th tick
        // after start, and never again.
        if (stopTicks > 0 && --stopTicks == 0) server.method_3747(false);
    }

    public static void stopped() {
        if (!Boolean.getBoolean(FLAG)) return;
        // The daemon thread sleeps two seconds and then exits. An interrupt only cuts the wait
        // short, and System.exit still runs.
        Thread.ofPlatform().daemon().name("skill-books-refund-smoke-exit").start(() -> {
            try { Thread.sleep(2_000L); } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
            System.exit(passed ? 0 : 1);
        });
    }

    /**
     * Throws on the first failed check, which skips all later scenarios. The finally block still
     * restores the config, the game rules and the observer maps.
     */
    private static void run(MinecraftServer server) throws Exception {
        // Only run against a disposable skill-books-* world.
        if (!server.method_27050(class_5218.field_24188).toAbsolutePath().normalize().getFileName().toString()
                .startsWith("skill-books-")) {
            throw new IllegalStateException("Refund smoke requires an owned disposable skill-books-* world");
        }

        Object target = BuiltIn.skill(TARGET_ID);
        check(target != null, "Registered Predator is available");
        // The cost comes from a default instance. It must be positive, because every expected
        // debit scales with it, and a zero cost would make paid and failed uses look the same.
        Object instance = call(target, "createDefaultInstance");
        double cost = number(call(target, "getAcquiringMagiculeCost", instance));
        check(Double.isFinite(cost) && cost > 0.0, "Actual Predator acquisition cost is positive");

        // Mysticism is optional, so it is detected and used reflectively.
        boolean mysticism = present(MYSTICISM + "storage.MysticismStorages");
        // Uses 0.0 when Mysticism is missing. The check that follows only requires a positive
        // value when the mod is present.
        double seMultiplier = mysticism ? soulMultiplier() : 0.0;
        check(!mysticism || (Double.isFinite(seMultiplier) && seMultiplier > 0.0),
                "Actual soul-energy multiplier is positive");
        TensuraSkillBooksMod.LOGGER.info(
                "SKILL_BOOKS_REFUND_RUNTIME skill={} acquisitionCost={} mysticism={} seMultiplier={}",
                TARGET_ID, cost, mysticism, seMultiplier);

        // The static current field holds the active config record. Scenarios swap it through
        // reflection, and the original is kept for the restore in finally.
        Field current = TensuraSkillBooksConfig.class.getDeclaredField("current");
        current.setAccessible(true);
        Object originalConfig = current.get(null);
        // Expected loaded percentages can be overridden through system properties.
        double expectedEP = Double.parseDouble(System.getProperty(FLAG + ".expected_ep", "0"));
        double expectedSoul = Double.parseDouble(System.getProperty(FLAG + ".expected_soul", "100"));
        TensuraSkillBooksMod.LOGGER.info(
                "SKILL_BOOKS_REFUND_CONFIG epPercent={} soulPercent={} nbt={}",
                TensuraSkillBooksConfig.epCostPercentage(), TensuraSkillBooksConfig.soulEnergyCostPercentage(),
                TensuraSkillBooksConfig.nbtWriteLearning());
        check(close(TensuraSkillBooksConfig.epCostPercentage(), expectedEP)
                && close(TensuraSkillBooksConfig.soulEnergyCostPercentage(), expectedSoul)
                && !TensuraSkillBooksConfig.nbtWriteLearning(),
                "Loaded defaults or explicitly expected migrated percentages");
        // The MP_SKILL_COST rule is set as a percentage during the run, and its original value is
        // saved so finally can put it back.
        var feeRule = (class_1928.class_4312) server.method_30002().method_8450().method_20746(
                (class_1928.class_4313) Class.forName(TENSURA + "world.TensuraGameRules")
                        .getField("MP_SKILL_COST").get(null));
        int originalFee = feeRule.method_20763();
        // The UNIQUE_SE_COST rule exists only with Mysticism. It is forced to true during the run
        // and restored afterwards.
        class_1928.class_4310 soulRule = mysticism ? (class_1928.class_4310) server.method_30002().method_8450().method_20746(
                (class_1928.class_4313) Class.forName(MYSTICISM + "world.MysticismGameRules")
                        .getField("UNIQUE_SE_COST").get(null)) : null;
        boolean originalSoulRule = soulRule != null && soulRule.method_20753();
        try {
            // Must run before any scenario, otherwise UNLOCKS never counts events and every
            // nativeEvents expectation fails.
            registerObserver();
            feeRule.method_35236(100, server);
            if (soulRule != null) soulRule.method_20758(true, server);
            if (!mysticism) {
                TensuraSkillBooksMod.LOGGER.info(
                        "SKILL_BOOKS_REFUND_MY_ABSENT native learning baseline only; Mysticism refund checks not run");
                // Without Mysticism, only the EP percentage is varied. For example, 150% gives an
                // MP debit of 1.5 × cost, and the skill is learned with the book consumed and one
                // native unlock event.
                for (double percentage : new double[] {0.0, 25.0, 50.0, 100.0, 150.0}) {
                    percentages(current, originalConfig, percentage, 100.0, false);
                    verify(server, "NativeNoMY" + (int) percentage,
                            class_1934.field_9215, cost, 0.0, false,
                            cost * percentage / 100.0, 0.0, true, 0, 1);
                }
                // Returning here still runs the finally block, so the config and rules are
                // restored.
                return;
            }

            config(current, originalConfig, true, false, false);
            // EP is skipped but the player holds 0 SE. Each of the three tries must fail with
            // nothing debited, the book kept and no unlock event, which shows that a failure
            // leaves state unchanged every time.
            var free = player(server, "RefundFree", class_1934.field_9215, cost, 0.0, true);
            for (int attempt = 1; attempt <= 3; attempt++) {
                useAndAssert(free, target, "free-failure-repeat-" + attempt, 0, 0, false, 1, 0);
            }
            // For each world fee, a player with 0 SE must fail. A player with three times the soul
            // price must pay SE of cost × multiplier and MP of cost × fee / 100. For example, a
            // 50% fee costs cost / 2 MP.
            for (int percentage : new int[] {0, 100, 50, 150}) {
                feeRule.method_35236(percentage, server);
                config(current, originalConfig, false, false, false);
                verify(server, "Fail" + percentage, class_1934.field_9215, cost, 0,
                        true, 0, 0, false, 1, 0);
                verify(server, "Paid" + percentage, class_1934.field_9215, cost, cost * seMultiplier * 3.0,
                        true, cost * percentage / 100.0, cost * seMultiplier, true, 0, 1);
            }

            feeRule.method_35236(100, server);
            config(current, originalConfig, false, false, false);
            // The modifier of -3 × cost on the max magicule attribute leaves the maximum and
            // current MP different. With 0 SE, the use must fail and neither value may move.
            var clamped = player(server, "DifferentDebits", class_1934.field_9215, cost, 0, true);
            magiculeAttribute(clamped).method_26835(new class_1322(
                    class_2960.method_60654("tensura_skill_books:refund_smoke"), -cost * 3, class_1322.class_1323.field_6328));
            useAndAssert(clamped, target, "maximum-and-current-debits-differ", 0, 0, false, 1, 0);

            // EP and SE percentages are independent and may exceed 100%.
            for (double percentage : new double[] {25.0, 50.0, 100.0, 150.0}) {
                percentages(current, originalConfig, percentage, percentage, false);
                verify(server, "PercentFail" + (int) percentage, class_1934.field_9215, cost, 0, true,
                        0, 0, false, 1, 0);
                double soulPrice = cost * seMultiplier * percentage / 100.0;
                verify(server, "PercentPaid" + (int) percentage, class_1934.field_9215, cost,
                        soulPrice + 1.0, true, cost * percentage / 100.0, soulPrice, true, 0, 1);
            }
            // A 150% book EP percentage and a 50% world fee multiply to 1.5 × 0.5 = 0.75 × cost
            // MP. The 50% SE percentage costs half of cost × multiplier.
            percentages(current, originalConfig, 150.0, 50.0, false);
            // The book's EP percentage and the world fee percentage multiply.
            feeRule.method_35236(50, server);
            verify(server, "IndependentBookAndWorldPercent", class_1934.field_9215,
                    cost, cost * seMultiplier / 2.0 + 1.0, true,
                    cost * 0.75, cost * seMultiplier / 2.0, true, 0, 1);
            feeRule.method_35236(100, server);
            // With 0% SE, a player who holds no SE still learns the skill and pays only cost / 2
            // MP.
            percentages(current, originalConfig, 50.0, 0.0, false);
            verify(server, "ZeroSoulPercent", class_1934.field_9215, cost, 0,
                    true, cost / 2.0, 0.0, true, 0, 1);
            // Fractional percentages must apply exactly. 50.5% EP becomes 0.505 × cost, and 25.5%
            // SE becomes 0.255 of the soul price.
            percentages(current, originalConfig, 50.5, 25.5, false);
            verify(server, "FractionalPercent", class_1934.field_9215, cost,
                    cost * seMultiplier * 0.255 + 1.0, true,
                    cost * 0.505, cost * seMultiplier * 0.255, true, 0, 1);

            for (double soulPercentage : new double[] {50.0, 150.0}) {
                verifySoulRefund(server, current, originalConfig, cost, seMultiplier, soulPercentage);
            }

            // Skipping EP still charges SE, and skipping SE still charges EP.
            config(current, originalConfig, true, false, false);
            verify(server, "FreeWithSE", class_1934.field_9215, cost,
                    cost * seMultiplier * 3.0, true, 0, cost * seMultiplier, true, 0, 1);
            // Skipping SE charges the full MP cost to a player holding 0 SE.
            config(current, originalConfig, false, true, false);
            verify(server, "SkipSoul", class_1934.field_9215, cost,
                    0, true, cost, 0, true, 0, 1);
            // With direct NBT learning, survival and adventure players learn for free. The book is
            // consumed and no native unlock event fires.
            config(current, originalConfig, false, false, true);
            verify(server, "NbtSurvival", class_1934.field_9215, cost, 0, true,
                    0, 0, true, 0, 0);
            verify(server, "NbtAdventure", class_1934.field_9216, cost, 0, true,
                    0, 0, true, 0, 0);
            // A creative player learns natively with one event and no debit, and the book stays in
            // hand.
            verify(server, "CreativeNative", class_1934.field_9220, cost, 0, true,
                    0, 0, true, 1, 1);
            // This player's native unlock is interrupted by the observer, which still counts the
            // event. The skill must be learned anyway, without cost, and the book is kept.
            var creativeFallback = player(server, "CreativeFallback", class_1934.field_9220, cost, 0, true);
            BLOCKED.add(creativeFallback.method_5667());
            useAndAssert(creativeFallback, target, "creative-cancelled-native-then-NBT",
                    0, 0, true, 1, 1);

            // Insufficient MP must fail before anything is deducted.
            config(current, originalConfig, false, false, false);
            // Max and current MP are both set to exactly cost with 0 SE. The use must fail and
            // leave every value unchanged.
            var insufficientMP = player(server, "NoNativeMP", class_1934.field_9215, cost, 0, true);
            magiculeAttribute(insufficientMP).method_6192(cost);
            call(existence(insufficientMP), "setMagicule", cost);
            useAndAssert(insufficientMP, target, "native-insufficient-MP-before-deduction",
                    0, 0, false, 1, 0);
        } finally {
            // Restores the config record, both game rules and the observer maps whether the
            // scenarios passed or threw.
            current.set(null, originalConfig);
            feeRule.method_35236(originalFee, server);
            if (soulRule != null) soulRule.method_20758(originalSoulRule, server);
            BLOCKED.clear();
            UNLOCKS.clear();
        }
    }

    /**
     * Uses a fresh player named after the label, so scenarios never share balances, books or event
     * counts.
     */
    private static void verify(MinecraftServer server, String label, class_1934 mode, double cost,
            double se, boolean mysticism, double expectedMPDebit, double expectedSEDebit,
            boolean learned, int books, int nativeEvents) throws Exception {
        var fixture = player(server, label, mode, cost, se, mysticism);
        useAndAssert(fixture, BuiltIn.skill(TARGET_ID), label,
                expectedMPDebit, expectedSEDebit, learned, books, nativeEvents);
    }

    /**
     * Pays SE at 50% EP, reloads the skill through NBT, changes the multiplier and percentages,
     * and then checks that removal refunds exactly what was paid, and only once.
     */
    private static void verifySoulRefund(MinecraftServer server, Field current, Object baseline,
            double cost, double multiplier, double percentage) throws Exception {
        percentages(current, baseline, 50.0, percentage, false);
        // For example, at 150% the price is 1.5 × cost × multiplier. The player starts with that
        // amount + 1.
        double paid = cost * multiplier * percentage / 100.0;
        var fixture = player(server, "SoulRefund" + (int) percentage, class_1934.field_9215, cost, paid + 1, true);
        Object target = BuiltIn.skill(TARGET_ID);
        useAndAssert(fixture, target, "soul-paid-before-save-" + (int) percentage,
                cost / 2, paid, true, 0, 1);

        Object storage = call(Class.forName(API + "SkillAPI"), "getSkillsFrom", fixture);
        Object actual = ((Optional<?>) call(storage, "getSkill", target)).orElseThrow();
        // Serialises the learned instance, rebuilds a new one with fromNBT, and swaps it into
        // storage. This is how a save-and-load cycle is simulated.
        var encoded = ((class_2487) call(actual, "toNBT")).method_10553();
        Object restored = call(Class.forName(API + "ManasSkillInstance"), "fromNBT", encoded);
        call(storage, "updateSkill", restored, false);
        Object live = ((Optional<?>) call(storage, "getSkill", target)).orElseThrow();
        // The live instance must be the restored object, and its tag must still record the SE that
        // was paid.
        check(live == restored && close(((class_2487) call(live, "getOrCreateTag"))
                        .method_10574("tensura_skill_books:paid_soul_energy"), paid),
                "Paid SE survives native NBT reload " + percentage);

        // Removal must refund the stored actual debit, not a value recomputed
        // from the doubled multiplier and changed percentages.
        var general = soulGeneral();
        // Doubling the multiplier and moving to 150% EP and 200% SE make any recomputed refund
        // differ from the stored debit.
        var multiplierField = general.getClass().getField("seCostMultiplier");
        int oldMultiplier = multiplierField.getInt(general);
        multiplierField.setInt(general, oldMultiplier * 2);
        percentages(current, baseline, 150.0, 200.0, false);
        try {
            call(storage, "forgetSkill", TARGET_ID);
            // After the refund, SE returns to paid + 1, which is the starting amount.
            check(close(number(call(soul(fixture), "getSoulEnergy")), paid + 1.0),
                    "Removal refunds actual SE after rule changes " + percentage);
            // The tag on the removed instance must now read 0, so the same payment cannot be
            // refunded again.
            check(close(((class_2487) call(live, "getOrCreateTag"))
                            .method_10574("tensura_skill_books:paid_soul_energy"), 0.0),
                    "Consumed SE refund remains marked zero " + percentage);
            // A second removal must leave SE unchanged.
            call(storage, "forgetSkill", TARGET_ID);
            check(close(number(call(soul(fixture), "getSoulEnergy")), paid + 1.0),
                    "Repeated removal adds no SE " + percentage);
        } finally {
            // Restored in finally because this is the live Mysticism config object.
            multiplierField.setInt(general, oldMultiplier);
        }
    }

    /**
     * Calls the held item's use method directly for the main hand. It then expects both max and
     * current MP to drop by mpDebit, aura to stay the same, SE to drop by seDebit, the stack count
     * to equal books exactly, and the event count to grow by nativeEvents.
     */
    private static void useAndAssert(class_3222 player, Object target, String label, double mpDebit,
            double seDebit, boolean learned, int books, int nativeEvents) throws Exception {
        State before = state(player, target);
        var stack = player.method_5998(class_1268.field_5808);
        stack.method_7909().method_7836(player.method_37908(), player, class_1268.field_5808);
        State after = state(player, target);
        State expected = new State(before.maxMP - mpDebit, before.mp - mpDebit,
                before.aura, before.se - seDebit, books, learned,
                before.unlockEvents + nativeEvents);
        TensuraSkillBooksMod.LOGGER.info("SKILL_BOOKS_REFUND_CHECK {} before={} after={} expected={}",
                label, before, after, expected);
        check(close(after.maxMP, expected.maxMP) && close(after.mp, expected.mp)
                && close(after.aura, expected.aura) && close(after.se, expected.se)
                && after.books == expected.books && after.learned == expected.learned
                && after.unlockEvents == expected.unlockEvents, label);
    }

    /**
     * Snapshot of what a book use can change. books is the main-hand stack count.
     */
    private record State(double maxMP, double mp, double aura, double se, int books,
                         boolean learned, int unlockEvents) {}

    /**
     * SE reads as 0 when Mysticism is absent, and unlockEvents comes from the observer's count for
     * this player.
     */
    private static State state(class_3222 player, Object target) throws Exception {
        Object existence = existence(player);
        Object storage = call(Class.forName(API + "SkillAPI"), "getSkillsFrom", player);
        boolean learned = ((Optional<?>) call(storage, "getSkill", target)).isPresent();
        double se = present(MYSTICISM + "storage.MysticismStorages")
                ? number(call(soul(player), "getSoulEnergy")) : 0.0;
        return new State(magiculeAttribute(player).method_6201(), number(call(existence, "getMagicule")),
                number(call(existence, "getAura")), se,
                player.method_5998(class_1268.field_5808).method_7947(), learned,
                UNLOCKS.getOrDefault(player.method_5667(), 0));
    }

    private static class_3222 player(MinecraftServer server, String name, class_1934 mode,
            double cost, double se, boolean mysticism) throws Exception {
        // The random UUID keeps fixtures with the same name distinct in UNLOCKS and BLOCKED.
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        class_3222 player = new class_3222(server, server.method_30002(), profile,
                class_8791.method_53821());
        // Give the headless player an inert connection so item use works.
        player.field_13987 = new class_3244(server,
                new class_2535(class_2598.field_11941),
                player, class_8792.method_53824(profile, false));
        player.method_7336(mode);
        // Registering the UUID with 0 is what lets the observer count this player's events.
        UNLOCKS.put(player.method_5667(), 0);
        // Start with enough MP and aura for every scenario.
        double baseline = Math.max(1_000_000.0, cost * 20.0);
        magiculeAttribute(player).method_6192(baseline);
        attribute(player, TENSURA + "registry.attribute.TensuraAttributes", "MAX_AURA").method_6192(1_000.0);
        call(existence(player), "setMagicule", baseline);
        call(existence(player), "setAura", 1_000.0);
        if (mysticism) {
            // Max SE is raised to at least se so that the starting amount can be held.
            attribute(player, MYSTICISM + "registry.attributes.MysticismAttributes", "MAX_SOUL_ENERGY").method_6192(Math.max(1_000_000.0, se));
            call(soul(player), "setSoulEnergy", se);
        }
        // Hand the player a stack of the registered study-book item.
        var book = class_7923.field_41178.method_10223(
                class_2960.method_60654("tensura_skill_books:skill_study_book"));
        // Fails if the registry returns some other item than the real study-book class.
        check(book != null && book.getClass().getSimpleName().equals("SkillStudyBookItem"),
                "Actual registered study-book item");
        var stack = new class_1799(book);
        SkillItemNbt.setSkillId(stack, TARGET_ID);
        player.method_6122(class_1268.field_5808, stack);
        return player;
    }

    /**
     * Maps each skip flag to a 0% percentage and otherwise uses 100%.
     */
    private static void config(Field current, Object baseline, boolean skipEP,
            boolean skipSE, boolean directNBT) throws Exception {
        percentages(current, baseline, skipEP ? 0.0 : 100.0, skipSE ? 0.0 : 100.0, directNBT);
    }

    /**
     * Rebuilds the config record from baseline, replacing only the three named components and
     * copying the rest. It relies on a constructor whose parameter types match the record
     * components in order.
     */
    private static void percentages(Field current, Object baseline, double ep, double soul,
            boolean directNBT) throws Exception {
        RecordComponent[] components = baseline.getClass().getRecordComponents();
        Class<?>[] types = new Class<?>[components.length];
        Object[] values = new Object[components.length];
        for (int i = 0; i < components.length; i++) {
            types[i] = components[i].getType();
            Method accessor = components[i].getAccessor();
            accessor.setAccessible(true);
            values[i] = switch (components[i].getName()) {
                case "epCostPercentage" -> ep;
                case "soulEnergyCostPercentage" -> soul;
                case "nbtWriteLearning" -> directNBT;
                default -> accessor.invoke(baseline);
            };
        }
        Constructor<?> constructor = baseline.getClass().getDeclaredConstructor(types);
        constructor.setAccessible(true);
        current.set(null, constructor.newInstance(values));
    }

    private static Object existence(class_3222 player) throws Exception {
        return call(Class.forName(TENSURA + "storage.TensuraStorages"), "getExistenceFrom", player);
    }

    private static Object soul(class_3222 player) throws Exception {
        return call(Class.forName(MYSTICISM + "storage.MysticismStorages"), "getSoulEnergyFrom", player);
    }

    private static class_1324 magiculeAttribute(class_3222 player) throws Exception {
        return attribute(player, TENSURA + "registry.attribute.TensuraAttributes", "MAX_MAGICULE");
    }

    /**
     * Reads a static attribute holder by name. A player without that attribute fails the test with
     * AssertionError.
     */
    private static class_1324 attribute(class_3222 player, String type, String field) throws Exception {
        class_6880<class_1320> holder = (class_6880<class_1320>) Class.forName(type).getField(field).get(null);
        class_1324 instance = player.method_5996(holder);
        if (instance == null) throw new AssertionError("Missing real player attribute " + field);
        return instance;
    }

    private static double soulMultiplier() throws Exception {
        Object general = soulGeneral();
        return number(general.getClass().getField("seCostMultiplier").get(general));
    }

    /**
     * Returns the live General section of the Mysticism config, so writes to its fields affect the
     * running mod.
     */
    private static Object soulGeneral() throws Exception {
        Class<?> config = Class.forName(MYSTICISM + "config.MysticismGeneralConfig");
        Object actual = call(Class.forName("io.github.manasmods.manascore.config.ConfigRegistry"),
                "getConfig", config);
        return config.getField("General").get(actual);
    }

    /**
     * Registers a dynamic proxy as an UnlockSkillEvent listener. It handles Object methods itself,
     * so the event can store and compare it.
     */
    private static void registerObserver() throws Exception {
        Class<?> listener = Class.forName(API + "SkillEvents$UnlockSkillEvent");
        Class<?> result = Class.forName("dev.architectury.event.EventResult");
        Object target = BuiltIn.skill(TARGET_ID);
        Object callback = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] {listener},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return switch (method.getName()) {
                            case "toString" -> "SkillBooksRefundSmokeObserver";
                            case "hashCode" -> System.identityHashCode(proxy);
                            case "equals" -> proxy == args[0];
                            default -> null;
                        };
                    }
                    // args[1] is the unlocking entity. The skill from args[0] is compared by
                    // identity with the registry's Predator instance.
                    class_1309 entity = (class_1309) args[1];
                    boolean tracked = UNLOCKS.containsKey(entity.method_5667())
                            && call(args[0], "getSkill") == target;
                    if (tracked) UNLOCKS.merge(entity.method_5667(), 1, Integer::sum);

                    // Interrupt the unlock for blocked players; otherwise let it pass.
                    return result.getMethod(tracked && BLOCKED.contains(entity.method_5667())
                            ? "interruptFalse" : "pass").invoke(null);
                });
        // Registration goes through Event.register(Object) because the listener type is only known
        // at run time.
        Object event = Class.forName(API + "SkillEvents").getField("UNLOCK_SKILL").get(null);
        Class.forName("dev.architectury.event.Event").getMethod("register", Object.class)
                .invoke(event, callback);
    }

    /**
     * Picks the first public method whose name and arity match and whose parameters accept the
     * arguments. int, double and boolean parameters are matched through their box types, and a
     * null argument matches any type. For example, setMagicule(cost) matches a double parameter. A
     * Class target means a static call.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class<?> actual ? actual : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            boolean compatible = true;
            Class<?>[] parameters = method.getParameterTypes();
            for (int i = 0; i < parameters.length; i++) {
                Class<?> parameter = parameters[i].isPrimitive() ? switch (parameters[i].getName()) {
                    case "int" -> Integer.class;
                    case "double" -> Double.class;
                    case "boolean" -> Boolean.class;
                    default -> parameters[i];
                } : parameters[i];
                if (args[i] != null && !parameter.isInstance(args[i])) compatible = false;
            }
            if (compatible) return method.invoke(target instanceof Class<?> ? null : target, args);
        }
        // Reached when no public method fits the name, arity and argument types.
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static final class BuiltIn {
        /**
         * Resolves the skill through SkillAPI.getSkillRegistry().get(id).
         */
        private static Object skill(class_2960 id) throws Exception {
            return SkillRefundSmoke.call(SkillRefundSmoke.call(Class.forName(API + "SkillAPI"),
                    "getSkillRegistry"), "get", id);
        }
    }

    /**
     * Detects an optional mod by whether its class loads.
     */
    private static boolean present(String type) {
        try {
            Class.forName(type);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Unboxes any Number result from a reflective call.
     */
    private static double number(Object value) {
        return ((Number) value).doubleValue();
    }

    /**
     * Uses an absolute tolerance of 1e-6, which absorbs floating-point error in products such as
     * cost × 0.255.
     */
    private static boolean close(double first, double second) {
        return Math.abs(first - second) < 1.0e-6;
    }

    /**
     * Every passing check is logged, so the log lists the assertions that passed in order up to
     * the first failure.
     */
    private static void check(boolean condition, String description) {
        if (!condition) throw new AssertionError(description);
        TensuraSkillBooksMod.LOGGER.info("SKILL_BOOKS_REFUND_ASSERT {}", description);
    }
}
