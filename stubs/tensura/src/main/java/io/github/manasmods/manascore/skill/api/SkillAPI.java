// Stand-in for ManasCore's SkillAPI: the skill registry and each entity's skill storage.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;

public final class SkillAPI {
    private static final Registrar<ManasSkill> REGISTRAR = new Registrar<>(SkillRegistry.SKILLS);
    private static final Map<class_1309, SkillStorage> STORAGES = new ConcurrentHashMap<>();

    private SkillAPI() {
    }

    public static Registrar<ManasSkill> getSkillRegistry() {
        return REGISTRAR;
    }

    public static SkillStorage getSkillsFrom(class_1309 entity) {
        return STORAGES.computeIfAbsent(entity, SkillStorage::new);
    }
}
