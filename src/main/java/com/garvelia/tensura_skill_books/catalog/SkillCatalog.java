/*
 * Lists every skill in the registry as id, skill object and category, built once under a class
 * lock and shared until invalidated. all() scans the registry and skips null skills and ids.
 * byCategory() groups the result of all() into one list per category constant, so a rebuild of
 * all() also discards the grouping. get() bypasses the cache and looks up the live registry on
 * each call.
 */
package com.garvelia.tensura_skill_books.catalog;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.util.SkillCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2378;
import net.minecraft.class_2960;

/**
 * Cached snapshot of the skill registry, sorted by id and grouped by category. The catalogue is built
 * lazily on first call and reused; {@link #invalidate()} resets the cache.
 */
public final class SkillCatalog {
    /**
     * Written only inside the class lock; volatile so the unlocked fast path sees a fully built
     * list.
     */
    private static volatile List<SkillEntry> cachedAll;
    private static volatile Map<SkillCategory, List<SkillEntry>> cachedByCategory;

    private SkillCatalog() {}

    public static List<SkillEntry> all() {
        // Read once into a local so the fast path does a single volatile read.
        List<SkillEntry> local = cachedAll;
        if (local != null) return local;
        synchronized (SkillCatalog.class) {
            // Rechecked under the lock because another thread may have built the list while this
            // one waited.
            if (cachedAll != null) return cachedAll;
            class_2378<?> registry = SkillCompat.getSkillRegistry();
            List<SkillEntry> entries = new ArrayList<>();
            // With no registry the empty list is still cached, so later calls return empty until
            // invalidate() runs.
            if (registry != null) {
                @SuppressWarnings("unchecked")
                class_2378<Object> typed = (class_2378<Object>) registry;
                for (Object skill : registry) {
                    if (skill == null) continue;
                    class_2960 id = typed.method_10221(skill);
                    if (id == null) continue;
                    entries.add(new SkillEntry(id, skill, SkillCompat.categorize(skill)));
                }
                // Sorted by the id's string form, so "a:z" comes before "b:a"; the namespace
                // decides first.
                entries.sort(Comparator.comparing(entry -> entry.id().toString()));
            } else {
                TensuraSkillBooksMod.LOGGER.warn("[{}] Skill registry unavailable; catalog is empty.",
                        TensuraSkillBooksMod.MOD_ID);
            }
            // Callers receive this list itself, and every call shares it until invalidate().
            cachedAll = entries;
            // Drops any grouping built from an older list so that byCategory() regroups this one.
            cachedByCategory = null;
            return entries;
        }
    }

    public static Map<SkillCategory, List<SkillEntry>> byCategory() {
        Map<SkillCategory, List<SkillEntry>> local = cachedByCategory;
        if (local != null) return local;
        synchronized (SkillCatalog.class) {
            if (cachedByCategory != null) return cachedByCategory;
            Map<SkillCategory, List<SkillEntry>> map = new EnumMap<>(SkillCategory.class);
            for (SkillCategory category : SkillCategory.values()) {
                // Every constant gets a list, even an empty one, so get(category) on the result is
                // never null.
                map.put(category, new ArrayList<>());
            }
            // all() may take the same monitor again; Java monitors are reentrant, so this does not
            // block.
            for (SkillEntry entry : all()) {
                map.get(entry.category()).add(entry);
            }
            cachedByCategory = map;
            return map;
        }
    }

    public static Object get(class_2960 id) {
        if (id == null) return null;
        try {
            class_2378<?> registry = SkillCompat.getSkillRegistry();
            return registry != null ? registry.method_10223(id) : null;
        } catch (Throwable throwable) {
            TensuraSkillBooksMod.LOGGER.warn("[{}] Failed to resolve skill {}", TensuraSkillBooksMod.MOD_ID, id,
                    throwable);
            return null;
        }
    }

    public static void invalidate() {
        cachedAll = null;
        cachedByCategory = null;
    }
}
