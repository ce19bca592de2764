/*
 * Looks up Tensura and ManasCore types by name, trying the io.github package layout before the
 * com.github one. It uses them to find the skill registry, to test what kind of ability an object
 * is, and to read its name, icon and type. Results are kept in volatile static fields, so lookups
 * after the first success skip reflection; a failed lookup stores nothing and is retried on every
 * later call. Failures are swallowed, and the name and icon reads log a warning and fall back to a
 * default.
 */
package com.garvelia.tensura_skill_books.util;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Reflection-only access to Tensura/ManasCore classes so the mod remains compilable and loadable
 * in development and in jars that do not bundle those optional dependencies.
 */
public final class SkillCompat {
    /**
     * Each array lists the same class under the two package layouts; lookups stop at the first
     * name that loads.
     */
    private static final String[] SKILL_REGISTRY_CLASSES = {
            "io.github.manasmods.manascore.skill.impl.SkillRegistry",
            "com.github.manasmods.manascore.skill.SkillRegistry"
    };
    private static final String[] TENSURA_SKILL_CLASSES = {
            "io.github.manasmods.tensura.ability.skill.Skill",
            "com.github.manasmods.tensura.ability.skill.Skill"
    };
    private static final String[] BATTLEWILL_CLASSES = {
            "io.github.manasmods.tensura.ability.battlewill.Battlewill",
            "com.github.manasmods.tensura.ability.battlewill.Battlewill"
    };
    private static final String[] MAGIC_CLASSES = {
            "io.github.manasmods.tensura.ability.magic.Magic",
            "com.github.manasmods.tensura.ability.magic.Magic"
    };

    /**
     * Null until a lookup succeeds; volatile so a value written by one thread is seen by others
     * without locking.
     */
    private static volatile class_2378<?> cachedRegistry;
    private static volatile Class<?> cachedTensuraSkillClass;
    private static volatile Class<?> cachedBattlewillClass;
    private static volatile Class<?> cachedMagicClass;

    private SkillCompat() {}

    /**
     * Double-checked: the unlocked read serves the cached case, and the second check inside the
     * lock keeps two threads that both missed from resolving twice. A layout is skipped if its
     * class fails to load, it lacks a KEY field, KEY is not a class_5321, or
     * class_7923.field_41167 has no entry for the key's method_29177 value.
     */
    public static class_2378<?> getSkillRegistry() {
        class_2378<?> registry = cachedRegistry;
        if (registry != null) {
            return registry;
        }
        synchronized (SkillCompat.class) {
            if (cachedRegistry != null) {
                return cachedRegistry;
            }
            for (String className : SKILL_REGISTRY_CLASSES) {
                try {
                    Class<?> registryClass = Class.forName(className);
                    Field keyField = registryClass.getDeclaredField("KEY");
                    if (!(keyField.get(null) instanceof class_5321<?> resourceKey)) {
                        continue;
                    }
                    class_2378<?> resolved = class_7923.field_41167.method_10223(resourceKey.method_29177());
                    if (resolved == null) {
                        continue;
                    }
                    cachedRegistry = resolved;
                    return resolved;
                } catch (Throwable ignored) {
                    // Try the next package layout. A missing optional dependency is not an error.
                }
            }
        }
        // Null when no layout resolves; nothing is cached then, so the next call searches again.
        return null;
    }

    /**
     * Reads the skill's display name through its {@code getName()} method.
     */
    public static class_2561 getSkillName(Object skill) {
        // A null skill gets the method_43473 text, while a skill whose getName fails or returns
        // something other than a class_2561 gets the literal "Unknown Skill".
        if (skill == null) {
            return class_2561.method_43473();
        }
        try {
            Object value = invokeNoArgs(skill, "getName");
            if (value instanceof class_2561 text) {
                return text;
            }
        } catch (Throwable e) {
            TensuraSkillBooksMod.LOGGER.warn("[{}] Failed to read skill name from {}",
                    TensuraSkillBooksMod.MOD_ID, skill.getClass().getName(), e);
        }
        return class_2561.method_43470("Unknown Skill");
    }

    /**
     * Returns null for a null skill, a failed call, or a result that is not a class_2960; only the
     * failed call is logged.
     */
    public static class_2960 getSkillIcon(Object skill) {
        if (skill == null) {
            return null;
        }
        try {
            return invokeNoArgs(skill, "getSkillIcon") instanceof class_2960 resourceLocation
                    ? resourceLocation
                    : null;
        } catch (Throwable e) {
            TensuraSkillBooksMod.LOGGER.warn("[{}] Failed to read skill icon from {}",
                    TensuraSkillBooksMod.MOD_ID, skill.getClass().getName(), e);
            return null;
        }
    }

    /**
     * An object matching Battlewill returns COMBAT without its type being read. For Tensura skills
     * the getType result is compared by its string form, so a null type becomes "" and maps to
     * MISC; an exception from getType falls through to the Magic test instead of returning. Magic
     * types map the same way, with the Magic MISC type mapped to MAGIC_MISC, distinct from the
     * plain MISC fallback.
     */
    public static SkillCategory categorize(Object skill) {
        if (skill == null) {
            return SkillCategory.MISC;
        }
        if (isBattlewill(skill)) {
            return SkillCategory.COMBAT;
        }
        if (isTensuraSkill(skill)) {
            try {
                Object type = invokeNoArgs(skill, "getType");
                return switch (Objects.toString(type, "")) {
                    case "COMMON" -> SkillCategory.COMMON;
                    case "RESISTANCE" -> SkillCategory.RESISTANCE;
                    case "INTRINSIC" -> SkillCategory.INTRINSIC;
                    case "EXTRA" -> SkillCategory.EXTRA;
                    case "UNIQUE" -> SkillCategory.UNIQUE;
                    case "ULTIMATE" -> SkillCategory.ULTIMATE;
                    default -> SkillCategory.MISC;
                };
            } catch (Throwable ignored) {
                // Fall through to the magic check.
            }
        }
        if (isMagic(skill)) {
            try {
                Object type = invokeNoArgs(skill, "getType");
                return switch (Objects.toString(type, "")) {
                    case "ASPECTUAL" -> SkillCategory.MAGIC_ASPECTUAL;
                    case "SPIRITUAL" -> SkillCategory.MAGIC_SPIRITUAL;
                    case "SUMMONING" -> SkillCategory.MAGIC_SUMMONING;
                    case "MISC" -> SkillCategory.MAGIC_MISC;
                    default -> SkillCategory.MISC;
                };
            } catch (Throwable ignored) {
                // Fall back to the misc category below.
            }
        }
        return SkillCategory.MISC;
    }

    /**
     * True for Tensura skills, Battlewill and Magic.
     */
    public static boolean isStudyBookSkill(Object skill) {
        return skill != null && (isBattlewill(skill) || isTensuraSkill(skill) || isMagic(skill));
    }

    private static boolean isTensuraSkill(Object skill) {
        Class<?> clazz = resolveClass(TENSURA_SKILL_CLASSES, false);
        return clazz != null && clazz.isInstance(skill);
    }

    private static boolean isBattlewill(Object skill) {
        Class<?> clazz = resolveClass(BATTLEWILL_CLASSES, true);
        return clazz != null && clazz.isInstance(skill);
    }

    /**
     * Resolves and caches the Magic class on first use, then checks the skill against it.
     */
    private static boolean isMagic(Object skill) {
        // Same caching as resolveClass but with its own field; the break keeps the first layout
        // that loads.
        Class<?> clazz = cachedMagicClass;
        if (clazz == null) {
            for (String className : MAGIC_CLASSES) {
                try {
                    clazz = Class.forName(className);
                    cachedMagicClass = clazz;
                    break;
                } catch (Throwable ignored) {
                    // Try another package layout.
                }
            }
        }
        return clazz != null && clazz.isInstance(skill);
    }

    /**
     * The battlewill flag picks which cache field is read and written, so it must match the array
     * passed: true for BATTLEWILL_CLASSES, false for TENSURA_SKILL_CLASSES.
     */
    private static Class<?> resolveClass(String[] classNames, boolean battlewill) {
        Class<?> cached = battlewill ? cachedBattlewillClass : cachedTensuraSkillClass;
        if (cached != null) {
            return cached;
        }
        for (String className : classNames) {
            try {
                Class<?> resolved = Class.forName(className);
                if (battlewill) {
                    cachedBattlewillClass = resolved;
                } else {
                    cachedTensuraSkillClass = resolved;
                }
                return resolved;
            } catch (Throwable ignored) {
                // Try another package layout.
            }
        }
        return null;
    }

    /**
     * getMethod finds only public methods, inherited ones included; a missing method or an
     * exception thrown by the call reaches the caller, and every caller here catches it.
     */
    private static Object invokeNoArgs(Object target, String methodName)
            throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }
}
