/*
 * Grants a ManasCore skill object to a living entity through reflection. Each API class is found
 * from two candidate package names, and each method or constructor it needs is looked up once and
 * kept in a volatile static field. grantSkill checks the skill's type and whether the entity
 * already owns it. It then hands three callbacks to SkillGrantFlow.run: native learning inside a
 * cost and refund scope, a storage presence probe, and a direct NBT insert into the entity's skill
 * storage. The three public methods catch every Throwable, so callers get ERROR, false or null
 * rather than an exception.
 */
package com.garvelia.tensura_skill_books.util;

import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.compat.AcquisitionRefundContext;
import com.garvelia.tensura_skill_books.compat.SkillCostHooks;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * Reflection-based helpers for granting ManasCore skills.
 *
 * <p>Skills are learned through Tensura's native learning path. Direct NBT insertion into the
 * skill storage is used when NBT-write learning is enabled for survival or adventure players,
 * and as a fallback for creative players when native learning does not add the skill.</p>
 */
public final class SkillGrantCompat {

    /**
     * Both a bad argument and a flow REJECTED map to INVALID, so INVALID can also mean that a
     * learning attempt left the skill absent or still being learned. ERROR is only returned after
     * a Throwable.
     */
    public enum GrantResult {
        SUCCESS,
        ALREADY_HAS,
        INVALID,
        ERROR
    }

    /**
     * resolveClass tries each array's names in order and uses the first one that loads, so the
     * same code runs against either package layout.
     */
    private static final String[] SKILL_API_CLASSES = {
            "io.github.manasmods.manascore.skill.api.SkillAPI",
            "com.github.manasmods.manascore.skill.api.SkillAPI"
    };

    private static final String[] MANAS_SKILL_CLASSES = {
            "io.github.manasmods.manascore.skill.api.ManasSkill",
            "com.github.manasmods.manascore.skill.api.ManasSkill"
    };

    private static final String[] STORAGE_HOLDER_CLASSES = {
            "io.github.manasmods.manascore.storage.api.StorageHolder",
            "com.github.manasmods.manascore.storage.api.StorageHolder"
    };

    private static final String[] SKILL_UTILS_CLASSES = {
            "io.github.manasmods.tensura.ability.SkillUtils",
            "com.github.manasmods.tensura.ability.SkillUtils"
    };

    private static final String[] SKILL_HELPER_CLASSES = {
            "io.github.manasmods.tensura.ability.SkillHelper",
            "com.github.manasmods.tensura.ability.SkillHelper"
    };

    private static final String[] TENSURA_SKILL_INSTANCE_CLASSES = {
            "io.github.manasmods.tensura.ability.TensuraSkillInstance",
            "com.github.manasmods.tensura.ability.TensuraSkillInstance"
    };

    /**
     * Each cache is filled on the first successful lookup and never cleared. A failed lookup
     * leaves it null, so the lookup is retried on the next call. Two threads that race only repeat
     * the same lookup.
     */
    private static volatile Class<?> cachedManasSkillClass;
    private static volatile Method cachedHasSkillMethod;
    private static volatile Method cachedLearnSkillMethod;
    private static volatile Constructor<?> cachedSkillInstanceConstructor;
    private static volatile Method cachedCreateDefaultInstanceMethod;
    /**
     * Shared by markNoMagiculeCost and markNoSoulEnergyCost.
     */
    private static volatile Method cachedGetOrCreateTagMethod;
    private static volatile Method cachedGetSkillsFromMethod;
    private static volatile Method cachedStorageLoadMethod;
    private static volatile Method cachedStorageGetSkillMethod;
    private static volatile Method cachedMasteryMethod;
    private static volatile Method cachedInstanceMarkDirtyMethod;
    private static volatile Method cachedStorageMarkDirtyMethod;
    private static volatile Method cachedStorageSyncTargetMethod;
    private static volatile Method cachedToNbtMethod;

    private SkillGrantCompat() {
    }

    /**
     * Returns INVALID when either argument is null, when no ManasSkill class can be loaded, or
     * when skillObj is not an instance of it.
     */
    public static GrantResult grantSkill(class_1309 target, Object skillObj) {
        if (target == null || skillObj == null) {
            return GrantResult.INVALID;
        }
        Class<?> manasSkillClass = resolveManasSkillClass();
        if (manasSkillClass == null || !manasSkillClass.isInstance(skillObj)) {
            return GrantResult.INVALID;
        }

        try {
            // Checking ownership first means an owned skill returns ALREADY_HAS before any cost
            // check, refund scope or instance creation happens.
            if (hasSkill(target, skillObj)) {
                return GrantResult.ALREADY_HAS;
            }
            // The arguments are, in order: direct-NBT eligibility, fallback eligibility, native
            // attempt, presence probe and NBT insert.
            SkillGrantFlow.Outcome outcome = SkillGrantFlow.run(
                    shouldUseDirectNbt(target),
                    shouldAllowNbtFallback(target),
                    () -> {
                        // Both percentages are read once per grant, so ensureAvailable and the
                        // refund scope see the same values.
                        double epPercent = TensuraSkillBooksConfig.epCostPercentage();
                        double soulPercent = TensuraSkillBooksConfig.soulEnergyCostPercentage();
                        SkillCostHooks.ensureAvailable(epPercent, soulPercent);
                        // The try-with-resources closes the scope even when learnSkill throws. The
                        // flow catches that exception and records it as the native failure.
                        try (AcquisitionRefundContext.Scope ignored = AcquisitionRefundContext.open(
                                target, skillObj, epPercent, soulPercent)) {
                            Object instance = createSkillInstance(skillObj);
                            // A null instance counts as a failed native attempt, so the flow still
                            // probes storage and may fall back to the NBT insert.
                            return instance != null && learnSkill(target, instance);
                        }
                    },
                    () -> presence(target, skillObj),
                    () -> writeSkillNbt(target, skillObj, createSkillInstance(skillObj))
            );
            // nativeFailure is set only when the native attempt threw. The grant may still have
            // succeeded through the fallback, so the actual result is logged alongside it.
            if (outcome.nativeFailure() != null) {
                TensuraSkillBooksMod.LOGGER.warn("[{}] Native learning failed for {}; result={}",
                        TensuraSkillBooksMod.MOD_ID, skillObj.getClass().getName(), outcome.result(),
                        outcome.nativeFailure());
            }
            return switch (outcome.result()) {
                case SUCCESS -> GrantResult.SUCCESS;
                case ALREADY_HAS -> GrantResult.ALREADY_HAS;
                case REJECTED -> GrantResult.INVALID;
            };
        } catch (Throwable t) {
            // This also catches exceptions thrown by the presence probe or by the NBT insert,
            // because the flow lets those propagate.
            TensuraSkillBooksMod.LOGGER.warn("[{}] Failed to grant skill {}",
                    TensuraSkillBooksMod.MOD_ID, skillObj.getClass().getName(), t);
            return GrantResult.ERROR;
        }
    }

    /**
     * A false result does not prove the skill is absent, because any failure while checking also
     * returns false.
     */
    public static boolean hasSkillQuietly(class_1309 target, Object skillObj) {
        try {
            return target != null && skillObj != null && hasSkill(target, skillObj);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The instance the entity's skill storage holds for the skill, or null; never throws.
     */
    public static Object storedInstanceQuietly(class_1309 target, Object skillObj) {
        // storage throws when the API or the storage is unavailable, and that is turned into null
        // here.
        try {
            return storedInstance(storage(target), skillObj);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns false without caching when SkillUtils or ManasSkill cannot be loaded. Any
     * non-Boolean result also counts as false.
     */
    private static boolean hasSkill(class_1309 target, Object skillObj) throws ReflectiveOperationException {
        Method method = cachedHasSkillMethod;
        if (method == null) {
            Class<?> skillUtilsClass = resolveClass(SKILL_UTILS_CLASSES);
            Class<?> manasSkillClass = resolveManasSkillClass();
            if (skillUtilsClass == null || manasSkillClass == null) {
                return false;
            }
            method = skillUtilsClass.getMethod("hasSkill", class_1309.class, manasSkillClass);
            cachedHasSkillMethod = method;
        }
        Object result = method.invoke(null, target, skillObj);
        return result instanceof Boolean b && b;
    }

    private static boolean learnSkill(class_1309 target, Object instance) throws ReflectiveOperationException {
        Method method = cachedLearnSkillMethod;
        if (method == null) {
            Class<?> helper = resolveClass(SKILL_HELPER_CLASSES);
            if (helper == null) {
                return false;
            }
            // Picks the first public learnSkill with four parameters: class_1309, a type whose
            // name ends in ManasSkillInstance, an int, and a type that can accept a class_5250. If
            // no method matches, nothing is cached and the scan runs again on each call.
            for (Method m : helper.getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (m.getName().equals("learnSkill")
                        && params.length == 4
                        && params[0] == class_1309.class
                        && params[2] == int.class
                        && class_5250.class.isAssignableFrom(params[3])
                        && params[1].getName().endsWith("ManasSkillInstance")) {
                    method = m;
                    cachedLearnSkillMethod = m;
                    break;
                }
            }
        }
        if (method == null) {
            return false;
        }

        Object result = method.invoke(null, target, instance, -1, class_2561.method_43473());
        return result instanceof Boolean b && b;
    }

    private static boolean shouldAllowNbtFallback(class_1309 target) {
        // The NBT fallback is allowed only for class_1657 targets whose method_7337 returns true.
        return target instanceof class_1657 player && player.method_7337();
    }

    private static boolean shouldUseDirectNbt(class_1309 target) {
        // Direct NBT needs the config flag and a class_3222 target. The target's mode, read
        // through field_13974, must equal one of two class_1934 constants.
        if (TensuraSkillBooksConfig.nbtWriteLearning() && target instanceof class_3222 player) {
            class_1934 mode = player.field_13974.method_14257();
            return mode == class_1934.field_9215 || mode == class_1934.field_9216;
        }
        return false;
    }

    /**
     * Never returns null. A missing SkillAPI throws ClassNotFoundException and a null storage
     * throws ReflectiveOperationException, so callers can use the result directly.
     */
    private static Object storage(class_1309 target) throws ReflectiveOperationException {
        Method method = cachedGetSkillsFromMethod;
        if (method == null) {
            Class<?> api = resolveClass(SKILL_API_CLASSES);
            if (api == null) {
                throw new ClassNotFoundException("ManasCore SkillAPI is unavailable");
            }
            method = api.getMethod("getSkillsFrom", class_1309.class);
            cachedGetSkillsFromMethod = method;
        }
        Object result = method.invoke(null, target);
        if (result == null) {
            throw new ReflectiveOperationException("ManasCore skill storage is unavailable");
        }
        return result;
    }

    /**
     * getSkill is looked up on the runtime class of the first storage passed in. An empty Optional
     * becomes null, and any non-Optional result throws.
     */
    private static Object storedInstance(Object storage, Object skillObj)
            throws ReflectiveOperationException {
        Method method = cachedStorageGetSkillMethod;
        if (method == null) {
            Class<?> skillType = resolveManasSkillClass();
            if (skillType == null) {
                throw new ClassNotFoundException("ManasCore skill class is unavailable");
            }
            method = storage.getClass().getMethod("getSkill", skillType);
            cachedStorageGetSkillMethod = method;
        }
        Object result = method.invoke(storage, skillObj);
        if (!(result instanceof Optional<?> optional)) {
            throw new ReflectiveOperationException("Unrecognized skill storage result");
        }
        return optional.orElse(null);
    }

    /**
     * Mastery must be a finite Number, otherwise the probe throws. For example, -0.5 gives
     * LEARNING, while 0.0 or 3.0 give LEARNED.
     */
    private static SkillGrantFlow.Presence presence(class_1309 target, Object skillObj)
            throws ReflectiveOperationException {
        Object stored = storedInstance(storage(target), skillObj);
        if (stored == null) {
            return SkillGrantFlow.Presence.ABSENT;
        }

        Method method = cachedMasteryMethod;
        if (method == null) {
            method = stored.getClass().getMethod("getMastery");
            cachedMasteryMethod = method;
        }
        Object mastery = method.invoke(stored);
        if (!(mastery instanceof Number number) || !Double.isFinite(number.doubleValue())) {
            throw new ReflectiveOperationException("Unrecognized skill mastery value");
        }
        // Negative mastery means the skill is still being learned
        return number.doubleValue() < 0.0
                ? SkillGrantFlow.Presence.LEARNING
                : SkillGrantFlow.Presence.LEARNED;
    }

    /**
     * Returns false when there is no instance or when storage already holds the skill, so an
     * existing entry is never overwritten.
     */
    private static boolean writeSkillNbt(class_1309 target, Object skillObj, Object instance)
            throws ReflectiveOperationException {
        if (instance == null) {
            return false;
        }
        Object storage = storage(target);
        if (storedInstance(storage, skillObj) != null) {
            return false;
        }

        Method load = cachedStorageLoadMethod;
        if (load == null) {
            load = storage.getClass().getMethod("load", class_2487.class);
            cachedStorageLoadMethod = load;
        }
        Method toNbt = cachedToNbtMethod;
        if (toNbt == null) {
            toNbt = instance.getClass().getMethod("toNBT");
            cachedToNbtMethod = toNbt;
        }
        Object nbtObj = toNbt.invoke(instance);
        if (nbtObj instanceof class_2487 instNbt) {
            // Passes load a compound whose "skills" list holds only the new instance's NBT.
            class_2487 storageNbt = new class_2487();
            class_2499 skills = new class_2499();
            skills.add(instNbt);
            storageNbt.method_10566("skills", skills);
            load.invoke(storage, storageNbt);

            // Reads storage again to confirm that load produced an entry. markDirty is then called
            // on that stored entry, not on the instance built by the caller.
            Object inserted = storedInstance(storage, skillObj);
            if (inserted == null) {
                return false;
            }

            Method instanceDirty = cachedInstanceMarkDirtyMethod;
            if (instanceDirty == null) {
                instanceDirty = inserted.getClass().getMethod("markDirty");
                cachedInstanceMarkDirtyMethod = instanceDirty;
            }
            instanceDirty.invoke(inserted);

            // The storage markDirty is optional: any failure here is ignored. A failure in the
            // instance markDirty above still propagates.
            try {
                Method storageDirty = cachedStorageMarkDirtyMethod;
                if (storageDirty == null) {
                    storageDirty = storage.getClass().getMethod("markDirty");
                    cachedStorageMarkDirtyMethod = storageDirty;
                }
                storageDirty.invoke(storage);
            } catch (Throwable ignored) {
            }
            // Sync runs only after a confirmed insert. A failed sync is logged but does not change
            // the true result.
            syncSkillStorageToClient(target);
            return true;
        }
        // If toNBT returns anything other than a class_2487, nothing is loaded and the method
        // returns false.
        return false;
    }

    /**
     * Only class_3222 targets are synced. The player is cast to StorageHolder and its
     * manasCore$sync is called with itself as the argument. Any failure is logged instead of
     * thrown.
     */
    private static void syncSkillStorageToClient(class_1309 target) {
        if (!(target instanceof class_3222 serverPlayer)) {
            return;
        }
        try {
            Method syncTarget = cachedStorageSyncTargetMethod;
            if (syncTarget == null) {
                Class<?> storageHolder = resolveClass(STORAGE_HOLDER_CLASSES);
                if (storageHolder == null) {
                    return;
                }
                syncTarget = storageHolder.getMethod("manasCore$sync", class_3222.class);
                cachedStorageSyncTargetMethod = syncTarget;
            }
            syncTarget.invoke(serverPlayer, serverPlayer);
        } catch (Throwable t) {
            TensuraSkillBooksMod.LOGGER.warn("[{}] Learned skill data was written but could not be "
                            + "synced to client {}",
                    TensuraSkillBooksMod.MOD_ID, serverPlayer.method_7334().getName(), t);
        }
    }

    /**
     * Prefers the Tensura instance constructor and falls back to the skill's
     * createDefaultInstance. The config cost-skip flags are applied only to a non-null instance,
     * and the result is null when neither path is available.
     */
    private static Object createSkillInstance(Object skillObj) throws ReflectiveOperationException {
        Object instance = tryCreateTensuraInstance(skillObj);
        if (instance == null) {
            instance = tryCreateDefaultInstance(skillObj);
        }
        if (instance != null) {
            if (TensuraSkillBooksConfig.skipEpCost()) {
                markNoMagiculeCost(instance);
            }
            if (TensuraSkillBooksConfig.skipSoulEnergyCost()) {
                markNoSoulEnergyCost(instance);
            }
        }
        return instance;
    }

    /**
     * Returns null without caching when either class is missing, which lets createSkillInstance
     * try the default instance instead.
     */
    private static Object tryCreateTensuraInstance(Object skillObj) throws ReflectiveOperationException {
        Constructor<?> ctor = cachedSkillInstanceConstructor;
        if (ctor == null) {
            Class<?> cls = resolveClass(TENSURA_SKILL_INSTANCE_CLASSES);
            Class<?> manasSkillClass = resolveManasSkillClass();
            if (cls == null || manasSkillClass == null) {
                return null;
            }
            ctor = cls.getConstructor(manasSkillClass);
            cachedSkillInstanceConstructor = ctor;
        }
        return ctor.newInstance(skillObj);
    }

    private static Object tryCreateDefaultInstance(Object skillObj) throws ReflectiveOperationException {
        Method createDefaultInstance = cachedCreateDefaultInstanceMethod;
        if (createDefaultInstance == null) {
            Class<?> manasSkillClass = resolveManasSkillClass();
            if (manasSkillClass == null) {
                return null;
            }
            createDefaultInstance = manasSkillClass.getMethod("createDefaultInstance");
            cachedCreateDefaultInstanceMethod = createDefaultInstance;
        }
        return createDefaultInstance.invoke(skillObj);
    }

    /**
     * Sets the boolean NoMagiculeCost in the instance's tag. Any failure is ignored, so the
     * instance is still used, just without the flag.
     */
    private static void markNoMagiculeCost(Object skillInstance) {
        try {
            Method getOrCreateTag = cachedGetOrCreateTagMethod;
            if (getOrCreateTag == null) {
                getOrCreateTag = skillInstance.getClass().getMethod("getOrCreateTag");
                cachedGetOrCreateTagMethod = getOrCreateTag;
            }
            Object tag = getOrCreateTag.invoke(skillInstance);
            if (tag instanceof class_2487 compoundTag) {
                compoundTag.method_10556("NoMagiculeCost", true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Works the same way as markNoMagiculeCost, but sets NoSoulEnergyCost.
     */
    private static void markNoSoulEnergyCost(Object skillInstance) {
        try {
            Method getOrCreateTag = cachedGetOrCreateTagMethod;
            if (getOrCreateTag == null) {
                getOrCreateTag = skillInstance.getClass().getMethod("getOrCreateTag");
                cachedGetOrCreateTagMethod = getOrCreateTag;
            }
            Object tag = getOrCreateTag.invoke(skillInstance);
            if (tag instanceof class_2487 compoundTag) {
                compoundTag.method_10556("NoSoulEnergyCost", true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A null result is also stored, but the null check above means a missing class is looked up
     * again on the next call.
     */
    private static Class<?> resolveManasSkillClass() {
        Class<?> cls = cachedManasSkillClass;
        if (cls != null) {
            return cls;
        }
        cls = resolveClass(MANAS_SKILL_CLASSES);
        cachedManasSkillClass = cls;
        return cls;
    }

    /**
     * Any Throwable from Class.forName skips to the next candidate. Returns null only when no
     * candidate loads.
     */
    private static Class<?> resolveClass(String[] candidates) {
        for (String className : candidates) {
            try {
                return Class.forName(className);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
