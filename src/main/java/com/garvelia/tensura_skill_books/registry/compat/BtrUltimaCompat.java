/*
 * Registers skill books for 36 skills in the btrultima namespace: 15 unique and 15 ultimate at
 * EPIC rarity, and 6 extra at RARE, with no battlewill books. Each id string is joined with the
 * namespace into a ResourceLocation and passed to SkillItemRegistrar with no extra commands, so
 * each book only grants its skill.
 */
package com.garvelia.tensura_skill_books.registry.compat;

import com.garvelia.tensura_skill_books.registry.SkillCategory;
import com.garvelia.tensura_skill_books.registry.SkillItemRegistrar;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

/**
 * 对接 BtrUltima 模组（命名空间 {@code btrultima}）。
 *
 * <p>按三类技能（唯一 / 究极 / 额外）为它们逐个登记技能书。
 *
 * <p>战斗意志类暂无候选，不注册。
 *
 * <p>共 36 本：UNIQUE 15 + ULTIMATE 15 + EXTRA 6。
 */
public final class BtrUltimaCompat {

    /**
     * Namespace put in front of every id below; for example, "raphael" becomes btrultima:raphael.
     */
    private static final String MODID = "btrultima";

    private BtrUltimaCompat() {}

    /**
     * The three lists are static finals set when the class loads, so they are filled before this
     * method can run even though they are declared after it. Books are registered as all unique,
     * then all ultimate, then all extra.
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
        // Extra skills get RARE rather than EPIC, one rarity step below the other two categories
        // here.
        for (String id : EXTRA_SKILLS) {
            registrar.registerBook(
                    new ResourceLocation(MODID, id), SkillCategory.EXTRA, Rarity.RARE);
        }
    }

    // ── UNIQUE（15）───────────────────────────────────────────────
    private static final List<String> UNIQUE_SKILLS = List.of(
            "sentient_being",
            "carnation",
            "time_letter",
            "seeker",
            "tempter",
            "analyst",
            "manufacturer",
            "chaos_ruler",
            "death_angel",
            "investigator",
            "determination",
            "hope",
            "cursed_poison",
            "disastrous_physic",
            "sanguine_covenant"
    );

    // ── EXTRA（6）──────────────────────────────────────────────
    private static final List<String> EXTRA_SKILLS = List.of(
            "time_manipulation",
            "time_domination",
            "spacetime_manipulation",
            "spacetime_domination",
            "size_control",
            "blockage"
    );

    // ── ULTIMATE（15）─────────────────────────────────────────
    private static final List<String> ULTIMATE_SKILLS = List.of(
            "raphael",
            "beelzebuth",
            "azathoth",
            "timeless_memories",
            "azazel",
            "veldora",
            "velgrynd",
            "yaoyorozu",
            "true_hero",
            "true_demon_lord",
            "azrael",
            "chaos_creator",
            "xishen",
            "limitless",
            "phoenix"
    );
}
