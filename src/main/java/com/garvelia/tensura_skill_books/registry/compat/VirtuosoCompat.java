/*
 * Registers 57 skill books for the virtuoso namespace: 1 battlewill at UNCOMMON, 23 unique and 28
 * ultimate at EPIC, and 5 extra at RARE. Unlike the other compat classes, it uses the
 * four-argument registerBook. Each book gets a one-command list, built by viExtra from the book's
 * own skill id, which is passed to the book item as its after-grant commands.
 */
package com.garvelia.tensura_skill_books.registry.compat;

import com.garvelia.tensura_skill_books.registry.SkillCategory;
import com.garvelia.tensura_skill_books.registry.SkillItemRegistrar;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

/**
 * 对接 Virtuoso 模组（命名空间 {@code virtuoso}）。
 *
 * <p>学完后命令：{@code tensura edit @p ability mastery <ns>:<path> 0}，
 * 每本书都附带此条命令。
 *
 * <p>BATTLEWILL / UNIQUE / ULTIMATE / EXTRA 四类都已登记。
 */
public final class VirtuosoCompat {

    private static final String MODID = "virtuoso";

    private VirtuosoCompat() {}

    /**
     * Books are registered as battlewill, unique, ultimate, then extra, whatever order the lists
     * are declared in below.
     */
    public static void register(SkillItemRegistrar registrar) {
        for (String id : BATTLEWILL_SKILLS) {
            // The same ResourceLocation serves as the book's skill id and as the input for its
            // command, so the two cannot drift apart.
            ResourceLocation skillId = new ResourceLocation(MODID, id);
            registrar.registerBook(skillId, SkillCategory.BATTLEWILL, Rarity.UNCOMMON, viExtra(skillId));
        }
        for (String id : UNIQUE_SKILLS) {
            ResourceLocation skillId = new ResourceLocation(MODID, id);
            registrar.registerBook(skillId, SkillCategory.UNIQUE, Rarity.EPIC, viExtra(skillId));
        }
        for (String id : ULTIMATE_SKILLS) {
            ResourceLocation skillId = new ResourceLocation(MODID, id);
            registrar.registerBook(skillId, SkillCategory.ULTIMATE, Rarity.EPIC, viExtra(skillId));
        }
        for (String id : EXTRA_SKILLS) {
            ResourceLocation skillId = new ResourceLocation(MODID, id);
            // Extra books get RARE, one step below the EPIC used for unique and ultimate.
            registrar.registerBook(skillId, SkillCategory.EXTRA, Rarity.RARE, viExtra(skillId));
        }
    }

    private static List<String> viExtra(ResourceLocation skillId) {
        return List.of("tensura edit @p ability mastery " + skillId + " 0");
    }

    // ── UNIQUE（23）────────────────────────────────────────────
    private static final List<String> UNIQUE_SKILLS = List.of(
            "saviour",
            "traitor",
            "punisher",
            "lemegeton",
            "thinker",
            "duality",
            "glorious",
            "spin",
            "path",
            "lonely",
            "luster",
            "merciful",
            "faerune",
            "wonder",
            "modifier",
            "handler",
            "tusk_1",
            "soul_shrine",
            "root",
            "operator",
            "apathy",
            "ending",
            "robotnic"
    );

    // ── BATTLEWILL（1）─────────────────────────────────────────
    private static final List<String> BATTLEWILL_SKILLS = List.of(
            "optimal_move"
    );

    // ── ULTIMATE（28）─────────────────────────────────────────
    private static final List<String> ULTIMATE_SKILLS = List.of(
            "haniel",
            "judas",
            "yeshua",
            "suibhne",
            "dagdal",
            "dagdar",
            "lugh",
            "hadraniel",
            "sathariel",
            "jeremiel",
            "coeus",
            "morrigan",
            "oberon",
            "horme",
            "clotho",
            "arawn",
            "izanagi",
            "wayland",
            "janus",
            "atropos",
            "lachesis",
            "tusk_2",
            "turing",
            "davinci",
            "acedia",
            "goibniu",
            "raziel",
            "shelomoh"
    );

    // ── EXTRA（5）─────────────────────────────────────────────
    private static final List<String> EXTRA_SKILLS = List.of(
            "concentrator",
            "spiral_manipulation",
            "spiral_domination",
            "mystic_aura",
            "smelter"
    );

}
