/*
 * Runs an opt-in end-to-end check of SkillGrantCompat.grantSkill on a live server, enabled only by
 * the system property tensura_skill_books.grant.smoke. start runs every scenario once and records
 * a pass. tick calls method_3747(false) on the server 40 ticks later, and stopped exits the JVM
 * with 0 on a pass or 1 otherwise. The scenarios create fake players in each game mode plus one
 * non-player entity. A ManasCore unlock-event listener counts native learn attempts per UUID and
 * cancels them for UUIDs in BLOCKED, while the config flag nbtWriteLearning is swapped by
 * reflection between the two phases.
 */
package com.garvelia.tensura_skill_books.validation;

import com.mojang.authlib.GameProfile;
import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.util.SkillGrantCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.RecordComponent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1934;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5218;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

public final class SkillGrantSmoke {
    /**
     * UUIDs whose native unlock events the listener cancels with interruptFalse; all others pass.
     * Cleared at the end of run.
     */
    private static final Set<UUID> BLOCKED = new HashSet<>();
    /**
     * Per-UUID count of native unlock events. Only UUIDs seeded with 0 are counted, because the
     * listener uses computeIfPresent and so ignores untracked entities.
     */
    private static final Map<UUID, Integer> NATIVE_ATTEMPTS = new HashMap<>();
    /**
     * Set only when run returns without throwing; the exit thread reads it to choose the exit
     * status.
     */
    private static boolean passed;
    /**
     * Server ticks left until the stop call; zero means no countdown is active.
     */
    private static int stopTicks;
    private SkillGrantSmoke() {}

    public static void start(MinecraftServer server) {
        // Without -Dtensura_skill_books.grant.smoke=true, both this method and stopped() return
        // immediately.
        if (!Boolean.getBoolean("tensura_skill_books.grant.smoke")) return;
        try {
            run(server);
            passed = true;
            TensuraSkillBooksMod.LOGGER.info("SKILL_BOOKS_GRANT_SMOKE_PASS");
        } catch (Throwable failure) {
            TensuraSkillBooksMod.LOGGER.error("SKILL_BOOKS_GRANT_SMOKE_FAILED", failure);
        } finally { stopTicks = 40; }
    }

    public static void tick(MinecraftServer server) {
        // Decrements only while positive, so the stop call fires once, on the tick the counter
        // reaches zero; starting from 40, that is the 40th tick after start.
        if (stopTicks > 0 && --stopTicks == 0) server.method_3747(false);
    }

    public static void stopped() {
        if (!Boolean.getBoolean("tensura_skill_books.grant.smoke")) return;
        // Exits from a separate daemon thread after a 2000 ms sleep, letting shutdown proceed
        // before System.exit forces status 0 for a pass or 1 otherwise. An interrupt cuts the wait
        // short but still exits.
        Thread.ofPlatform().daemon().name("skill-books-smoke-exit").start(() -> {
            try { Thread.sleep(2000); } catch (InterruptedException exception) { Thread.currentThread().interrupt(); }
            System.exit(passed ? 0 : 1);
        });
    }

    private static void run(MinecraftServer server) throws Exception {
        // Refuses to run unless the world's save folder name starts with skill-books-, because the
        // scenarios create players and edit skill storage on this server.
        if (!server.method_27050(class_5218.field_24188).toAbsolutePath().normalize().getFileName().toString().startsWith("skill-books-"))
            throw new IllegalStateException("Grant smoke requires an owned disposable skill-books-* world");
        // The listener has to be registered before any grant so every native unlock attempt is
        // counted.
        Native.registerBlocker();
        Object target = Native.skill("tensura:magic_sense");
        Object unrelated = Native.skill("tensura:poison_resistance");
        // Both skills must resolve and be different, or the checks on preserving an unrelated
        // skill would prove nothing.
        if (target == null || unrelated == null || target == unrelated) throw new AssertionError("Missing registered native smoke skills");
        // Phase one runs with nbtWriteLearning false, and previous keeps the original config for
        // the finally block.
        Object previous = setNbtLearning(false);
        try {
            // A creative player who is not in BLOCKED sets the baseline: native learning succeeds
            // after exactly one unlock event.
            class_3222 nativePlayer = player(server, "GrantNative", class_1934.field_9220);
            check(SkillGrantCompat.grantSkill(nativePlayer, target) == SkillGrantCompat.GrantResult.SUCCESS, "normal creative learn");
            check(attempts(nativePlayer) == 1, "creative native event precedes any fallback");
            Object nativeInstance = Native.find(Native.storage(nativePlayer), target);
            // A second grant must report ALREADY_HAS, keep the same instance object and fire no
            // further event, so attempts stays 1.
            check(SkillGrantCompat.grantSkill(nativePlayer, target) == SkillGrantCompat.GrantResult.ALREADY_HAS
                    && Native.find(Native.storage(nativePlayer), target) == nativeInstance && attempts(nativePlayer) == 1,
                    "repeat use neither duplicates nor retries a learned skill");
            class_3222 creative = player(server, "GrantFallback", class_1934.field_9220);
            BLOCKED.add(creative.method_5667());
            Object creativeStorage = Native.storage(creative);
            // Seeds an unrelated skill with mastery 7, remove time 120, cooldown 27 and a custom
            // tag. Its NBT is then copied so the later equals compares against the state before
            // the grant.
            Object other = Native.instance(unrelated);
            Native.state(other, 7, 120, 27);
            Native.tag(other).method_10582("smoke-preserved", "earned-state");
            Native.put(creativeStorage, other);
            class_2487 otherBefore = Native.nbt(other).method_10553();
            // With the event cancelled, a creative grant still succeeds through the NBT fallback,
            // but only after the one native attempt.
            check(SkillGrantCompat.grantSkill(creative, target) == SkillGrantCompat.GrantResult.SUCCESS && attempts(creative) == 1,
                    "cancelled creative learn uses candidate-only NBT fallback after native event");
            check(Native.find(creativeStorage, unrelated) == other && Native.nbt(other).equals(otherBefore),
                    "fallback preserves unrelated live instance, mastery, CD, temporary state and tags");
            // Exactly two learned skills: the seeded unrelated one plus the target.
            check(((Collection<?>) Native.call(creativeStorage, "getLearnedSkills", new Class<?>[0])).size() == 2,
                    "fallback inserts exactly one skill");
            class_3222 negative = player(server, "GrantLearning", class_1934.field_9220);
            BLOCKED.add(negative.method_5667());
            Object negativeStorage = Native.storage(negative);
            // An existing target instance with mastery -23 stands for learning in progress. The
            // cancelled grant must return INVALID and leave both its NBT and its object identity
            // unchanged.
            Object learning = Native.instance(target);
            Native.state(learning, -23, 180, 19);
            Native.tag(learning).method_10582("smoke-learning", "earned-progress");
            Native.put(negativeStorage, learning);
            class_2487 learningBefore = Native.nbt(learning).method_10553();
            check(SkillGrantCompat.grantSkill(negative, target) == SkillGrantCompat.GrantResult.INVALID && attempts(negative) == 1,
                    "cancelled native learn never NBT-overwrites an existing negative instance");
            check(Native.find(negativeStorage, target) == learning && Native.nbt(learning).equals(learningBefore),
                    "negative progress and object identity preserved");
            // Unblocking this player lets the second grant pass the event, so attempts reaches 2
            // and the existing instance is kept, with its tag, rather than replaced.
            BLOCKED.remove(negative.method_5667());
            check(SkillGrantCompat.grantSkill(negative, target) == SkillGrantCompat.GrantResult.SUCCESS && attempts(negative) == 2,
                    "normal native interface can finish existing learning after cancellation is removed");
            check(Native.find(negativeStorage, target) == learning && Native.tag(learning).method_10558("smoke-learning").equals("earned-progress"),
                    "native promotion retains the existing skill and its own learning metadata");
            // In survival and adventure with the flag false, a cancelled event gives INVALID and
            // leaves no target instance.
            class_3222 survival = player(server, "GrantSurvival", class_1934.field_9215);
            BLOCKED.add(survival.method_5667());
            check(SkillGrantCompat.grantSkill(survival, target) == SkillGrantCompat.GrantResult.INVALID
                    && attempts(survival) == 1 && Native.find(Native.storage(survival), target) == null,
                    "survival default false denies cancelled-learning fallback");
            class_3222 adventure = player(server, "GrantAdventure", class_1934.field_9216);
            BLOCKED.add(adventure.method_5667());
            check(SkillGrantCompat.grantSkill(adventure, target) == SkillGrantCompat.GrantResult.INVALID
                    && attempts(adventure) == 1 && Native.find(Native.storage(adventure), target) == null,
                    "adventure default false uses native learning without NBT fallback");
            // Phase two sets nbtWriteLearning true. The returned config is discarded, because the
            // finally block restores the one saved before phase one.
            setNbtLearning(true);
            class_3222 optIn = player(server, "GrantOptIn", class_1934.field_9215);
            BLOCKED.add(optIn.method_5667());
            Object directStorage = Native.storage(optIn);
            Object directOther = Native.instance(unrelated);
            Native.state(directOther, 7, 120, 27);
            Native.tag(directOther).method_10582("smoke-direct-preserved", "earned-state");
            Native.put(directStorage, directOther);
            class_2487 directBefore = Native.nbt(directOther).method_10553();
            // Survival with the flag true writes the skill directly: SUCCESS with attempts 0 shows
            // that no unlock event fired.
            check(SkillGrantCompat.grantSkill(optIn, target) == SkillGrantCompat.GrantResult.SUCCESS && attempts(optIn) == 0
                    && Native.find(directStorage, target) != null,
                    "survival explicit true directly writes NBT without native event");
            // As with the fallback, the seeded unrelated instance must keep its identity and NBT,
            // and the storage must hold exactly two skills.
            check(Native.find(directStorage, unrelated) == directOther && Native.nbt(directOther).equals(directBefore)
                    && ((Collection<?>) Native.call(directStorage, "getLearnedSkills", new Class<?>[0])).size() == 2,
                    "direct NBT inserts one candidate and preserves unrelated live skill state");
            class_3222 directAdventure = player(server, "GrantDirectAdv", class_1934.field_9216);
            BLOCKED.add(directAdventure.method_5667());
            check(SkillGrantCompat.grantSkill(directAdventure, target) == SkillGrantCompat.GrantResult.SUCCESS
                    && attempts(directAdventure) == 0 && Native.find(Native.storage(directAdventure), target) != null,
                    "adventure explicit true directly writes NBT without native event");
            class_3222 directNegative = player(server, "GrantDirectNeg", class_1934.field_9215);
            BLOCKED.add(directNegative.method_5667());
            Object directNegativeStorage = Native.storage(directNegative);
            Object directLearning = Native.instance(target);
            Native.state(directLearning, -23, 180, 19);
            Native.tag(directLearning).method_10582("smoke-direct-learning", "earned-progress");
            Native.put(directNegativeStorage, directLearning);
            class_2487 directLearningBefore = Native.nbt(directLearning).method_10553();
            // Direct writing also refuses an existing negative-mastery instance: the result is
            // INVALID, with no event, the same object and unchanged NBT.
            check(SkillGrantCompat.grantSkill(directNegative, target) == SkillGrantCompat.GrantResult.INVALID
                    && attempts(directNegative) == 0 && Native.find(directNegativeStorage, target) == directLearning
                    && Native.nbt(directLearning).equals(directLearningBefore),
                    "direct NBT preserves negative mastery, temporary state, CD, tags and live object identity");
            // Creative with the flag true still goes through the native event first (attempts 1),
            // both when it passes and when BLOCKED forces the fallback.
            class_3222 creativeTrue = player(server, "GrantCreativeTrue", class_1934.field_9220);
            check(SkillGrantCompat.grantSkill(creativeTrue, target) == SkillGrantCompat.GrantResult.SUCCESS && attempts(creativeTrue) == 1,
                    "creative true still attempts native learning first");
            class_3222 creativeTrueBlocked = player(server, "GrantTrueFallback", class_1934.field_9220);
            BLOCKED.add(creativeTrueBlocked.method_5667());
            check(SkillGrantCompat.grantSkill(creativeTrueBlocked, target) == SkillGrantCompat.GrantResult.SUCCESS
                    && attempts(creativeTrueBlocked) == 1,
                    "creative true only uses NBT fallback after cancelled native learning");
            // A spectator gets INVALID after one event and no instance, even with the flag true.
            class_3222 spectator = player(server, "GrantSpectator", class_1934.field_9219);
            BLOCKED.add(spectator.method_5667());
            check(SkillGrantCompat.grantSkill(spectator, target) == SkillGrantCompat.GrantResult.INVALID
                    && attempts(spectator) == 1 && Native.find(Native.storage(spectator), target) == null,
                    "spectator true does not enable direct NBT or fallback");
            // A non-player entity built directly. Its UUID is seeded in NATIVE_ATTEMPTS by hand
            // because only player() does that.
            class_1309 npc = new class_1642(class_1299.field_6051, server.method_30002());
            BLOCKED.add(npc.method_5667());
            NATIVE_ATTEMPTS.put(npc.method_5667(), 0);
            check(SkillGrantCompat.grantSkill(npc, target) == SkillGrantCompat.GrantResult.INVALID
                    && attempts(npc) == 1 && Native.find(Native.storage(npc), target) == null,
                    "NPC true does not enable direct NBT or fallback");
        } finally {
            // Puts the original config object back and empties both tracking collections whether
            // or not a check threw.
            Field current = TensuraSkillBooksConfig.class.getDeclaredField("current");
            current.setAccessible(true);
            current.set(null, previous);
            BLOCKED.clear();
            NATIVE_ATTEMPTS.clear();
        }
    }

    private static class_3222 player(MinecraftServer server, String name, class_1934 mode) {
        // A random UUID per call gives each scenario a new entity with its own attempt counter.
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        class_3222 player = new class_3222(server, server.method_30002(), profile, class_8791.method_53821());
        // Gives the player a field_13987 handler built on a new class_2535 connection, so code
        // that reads that field finds a value.
        player.field_13987 = new class_3244(server, new class_2535(class_2598.field_11941),
                player, class_8792.method_53824(profile, false));
        player.method_7336(mode);
        // Seeds the counter at 0. Without it, the listener's computeIfPresent would skip this
        // player and attempts() would fail unboxing null.
        NATIVE_ATTEMPTS.put(player.method_5667(), 0);
        return player;
    }

    private static int attempts(class_1309 entity) {
        // Unboxes the map value, so an entity that was never seeded throws NullPointerException.
        return NATIVE_ATTEMPTS.get(entity.method_5667());
    }

    /**
     * Replaces the record held in the private static field current with a copy whose
     * nbtWriteLearning component equals enabled, then returns the old record. Every other
     * component is read through its accessor. The copy is built with the constructor whose
     * parameter types match the components in order, which for a record is the canonical one.
     * current must hold a record; for any other class getRecordComponents returns null.
     */
    private static Object setNbtLearning(boolean enabled) throws Exception {
        Field current = TensuraSkillBooksConfig.class.getDeclaredField("current");
        current.setAccessible(true);
        Object previous = current.get(null);
        Class<?> snapshot = previous.getClass();
        RecordComponent[] components = snapshot.getRecordComponents();
        Class<?>[] types = new Class<?>[components.length];
        Object[] values = new Object[components.length];
        for (int index = 0; index < components.length; index++) {
            types[index] = components[index].getType();
            Method accessor = components[index].getAccessor();
            accessor.setAccessible(true);
            values[index] = components[index].getName().equals("nbtWriteLearning")
                    ? Boolean.valueOf(enabled) : accessor.invoke(previous);
        }
        Constructor<?> constructor = snapshot.getDeclaredConstructor(types);
        constructor.setAccessible(true);
        current.set(null, constructor.newInstance(values));
        return previous;
    }

    private static void check(boolean condition, String description) {
        // A failure throws AssertionError carrying the description and aborts run; a success logs
        // one SKILL_BOOKS_GRANT_CHECK line.
        if (!condition) throw new AssertionError(description);
        TensuraSkillBooksMod.LOGGER.info("SKILL_BOOKS_GRANT_CHECK {}", description);
    }

    // Reaches the ManasCore skill API only through reflection, resolved at runtime.
    private static final class Native {
        /**
         * Resolved when Native is first used. If neither prefix is found, the
         * IllegalStateException surfaces as an initialization error, which start catches as a
         * failure.
         */
        private static final String API = api();

        private static String api() {
            // Tries the io.github prefix first, then com.github, and returns the package of the
            // first one that contains SkillAPI.
            for (String prefix : List.of("io.github.manasmods", "com.github.manasmods")) {
                try {
                    Class.forName(prefix + ".manascore.skill.api.SkillAPI");
                    return prefix + ".manascore.skill.api.";
                } catch (ClassNotFoundException ignored) {
                }
            }
            throw new IllegalStateException("Native ManasCore skill API unavailable");
        }

        private static Object call(Object target, String method, Class<?>[] types, Object... args) throws Exception {
            // A Class target means a static call on that class with a null receiver; any other
            // target gets an instance call on its runtime class. getMethod only finds public
            // methods.
            Class<?> owner = target instanceof Class<?> type ? type : target.getClass();
            return owner.getMethod(method, types).invoke(target instanceof Class<?> ? null : target, args);
        }

        private static Object skill(String id) throws Exception {
            Object registry = call(Class.forName(API + "SkillAPI"), "getSkillRegistry", new Class<?>[0]);
            // Looks up the id parsed by class_2960.method_60654. A missing entry comes back as
            // null, which run checks for.
            return call(registry, "get", new Class<?>[]{class_2960.class}, class_2960.method_60654(id));
        }

        private static Object storage(class_1309 entity) throws Exception {
            return call(Class.forName(API + "SkillAPI"), "getSkillsFrom", new Class<?>[]{class_1309.class}, entity);
        }

        private static Object find(Object storage, Object skill) throws Exception {
            // Unwraps the Optional to null so callers can compare with == and != null.
            return ((Optional<?>) call(storage, "getSkill", new Class<?>[]{Class.forName(API + "ManasSkill")}, skill)).orElse(null);
        }

        private static Object instance(Object skill) throws Exception {
            return call(skill, "createDefaultInstance", new Class<?>[0]);
        }

        private static class_2487 tag(Object instance) throws Exception {
            return (class_2487) call(instance, "getOrCreateTag", new Class<?>[0]);
        }

        private static class_2487 nbt(Object instance) throws Exception {
            return (class_2487) call(instance, "toNBT", new Class<?>[0]);
        }

        private static void put(Object storage, Object instance) throws Exception {
            // Stores the instance through updateSkill, with false as its boolean argument.
            call(storage, "updateSkill", new Class<?>[]{Class.forName(API + "ManasSkillInstance"), boolean.class}, instance, false);
        }

        private static void state(Object instance, double mastery, int temporary, int cooldown) throws Exception {
            call(instance, "setMastery", new Class<?>[]{double.class}, mastery);
            call(instance, "setRemoveTime", new Class<?>[]{int.class}, temporary);
            // The cooldown is passed together with 0 as the second int argument.
            call(instance, "setCoolDown", new Class<?>[]{int.class, int.class}, cooldown, 0);
        }

        private static void registerBlocker() throws Exception {
            Class<?> listener = Class.forName(API + "SkillEvents$UnlockSkillEvent");
            Class<?> result = Class.forName("dev.architectury.event.EventResult");
            // The proxy implements the listener interface. Object methods are answered locally so
            // the event system can store and compare the callback.
            Object callback = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, arguments) -> {
                if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                    case "toString" -> "SkillBooksSmokeBlocker";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == arguments[0];
                    default -> null;
                };
                // Takes the event's second argument as the entity. The count rises only for
                // tracked UUIDs.
                class_1309 entity = (class_1309) arguments[1];
                NATIVE_ATTEMPTS.computeIfPresent(entity.method_5667(), (ignored, count) -> count + 1);
                // Entities in BLOCKED get interruptFalse, which cancels the unlock; all others get
                // pass.
                return result.getMethod(BLOCKED.contains(entity.method_5667()) ? "interruptFalse" : "pass").invoke(null);
            });
            Object event = Class.forName(API + "SkillEvents").getField("UNLOCK_SKILL").get(null);
            // Registers on UNLOCK_SKILL through Event.register. Nothing here unregisters it, so
            // each call adds another listener.
            Class.forName("dev.architectury.event.Event").getMethod("register", Object.class).invoke(event, callback);
        }
    }
}
