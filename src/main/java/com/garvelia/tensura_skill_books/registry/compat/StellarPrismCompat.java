/*
 * Registers 20 skill books for the stellarprism namespace: 14 unique and 4 ultimate at EPIC
 * rarity, and 2 extra at RARE. Ids become stellarprism:<id> ResourceLocations and are registered
 * with no extra commands, in the order unique, ultimate, extra.
 */
package com.garvelia.tensura_skill_books.registry.compat;

import com.garvelia.tensura_skill_books.registry.SkillCategory;
import com.garvelia.tensura_skill_books.registry.SkillItemRegistrar;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

/**
 * 对接 StellarPrism 模组（命名空间 {@code stellarprism}）。
 *
 * <p>登记 UNIQUE、ULTIMATE、EXTRA 三类技能书。
 */
public final class StellarPrismCompat {

    /**
     * Shared prefix for all ids; for example, "dirge" is registered as stellarprism:dirge, and its
     * item name is derived from that full id.
     */
    private static final String MODID = "stellarprism";

    private StellarPrismCompat() {}

    /**
     * Calls the three-argument registerBook, which passes an empty command list, so each book only
     * grants its skill.
     */
    public static void register(SkillItemRegistrar registrar) {
        for (String id : UNIQUE_SKILLS) {
            registrar.registerBook(
                    new ResourceLocation(MODID, id), SkillCategory.UNIQUE, Rarity.EPIC);
        }
        for (String id : ULTIMATE_SKILLS) {
            registrar.registerBook(
                    new ResourceLocation(MODID, id), SkillCategory.ULTIMATE, Rarity.EPIC);
        }
        // EXTRA books get RARE. UNIQUE and ULTIMATE both use EPIC, so only the recorded category
        // tells those two apart.
        for (String id : EXTRA_SKILLS) {
            registrar.registerBook(
                    new ResourceLocation(MODID, id), SkillCategory.EXTRA, Rarity.RARE);
        }
    }

    // ── UNIQUE（14）───────────────────────────────────────────
    private static final List<String> UNIQUE_SKILLS = List.of(
            "reality_surge",
            "powerassention",
            "time_spiral",
            "hopes_embrace",
            "spatial_flow",
            "worlds_catalyst",
            "asta",
            "ruby",
            "spinel",
            "onyx",
            "heavenlylight",
            "playfulmajin",
            "life_reaver",
            "dirge"
    );

    // ── ULTIMATE（4）────────────────────────────────────────
    private static final List<String> ULTIMATE_SKILLS = List.of(
            "star_of_willpower",
            "chaoticmajin",
            "life_consumer",
            "testingskill"
    );

    // ── EXTRA（2）─────────────────────────────────────────────
    private static final List<String> EXTRA_SKILLS = List.of(
            "bright_will",
            "dark_will"
    );
}
