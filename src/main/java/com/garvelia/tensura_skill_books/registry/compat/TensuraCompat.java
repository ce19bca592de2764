/*
 * Registers 81 skill books for skills in the tensura namespace itself: 21 battlewill and 60 extra,
 * with no unique or ultimate lists. Unlike the other compat classes, every book here uses UNCOMMON
 * rarity, the extra ones included. Each id is joined with the namespace into a ResourceLocation
 * and registered through the three-argument overload, so no command runs after the skill is
 * granted.
 */
package com.garvelia.tensura_skill_books.registry.compat;

import com.garvelia.tensura_skill_books.registry.SkillCategory;
import com.garvelia.tensura_skill_books.registry.SkillItemRegistrar;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

/**
 * 对接 tensura 原版技能。仅登记 BATTLEWILL + EXTRA 两类。
 */
public final class TensuraCompat {

    /**
     * Prefix for every id below; for example, "haki" is registered as tensura:haki.
     */
    private static final String MODID = "tensura";

    /**
     * Private constructor, because the class holds only static lists and the static register
     * method.
     */
    private TensuraCompat() {}

    /**
     * The two lists are static finals set at class load, before this can run. Battlewill books are
     * registered before extra ones, so this namespace's entries appear in that order in the
     * registrar's list, after anything registered earlier.
     */
    public static void register(SkillItemRegistrar registrar) {
        for (String id : BATTLEWILL_SKILLS) {
            // UNCOMMON, the same rarity that Virtuoso gives its battlewill book.
            registrar.registerBook(
                    new ResourceLocation(MODID, id), SkillCategory.BATTLEWILL, Rarity.UNCOMMON);
        }
        for (String id : EXTRA_SKILLS) {
            // Extra books stay UNCOMMON here, while the btrultima, stellarprism and virtuoso
            // classes give their extra books RARE.
            registrar.registerBook(
                    new ResourceLocation(MODID, id), SkillCategory.EXTRA, Rarity.UNCOMMON);
        }
    }

    // ── BATTLEWILL（21）─────────────────────────────────────────
    private static final List<String> BATTLEWILL_SKILLS = List.of(
            "aura_slash",
            "aura_sword",
            "earthshatter_kick",
            "heavy_slash",
            "ogre_sword_guillotine",
            "roaring_lion_punch",
            "dark_eight_palms",
            "death_march_dance",
            "elephant_stampede",
            "magic_bullet",
            "maximum_magic_bullet",
            "ogre_flame",
            "ogre_sword_cannon",
            "air_flight",
            "aura_shield",
            "battlewill",
            "diamond_path",
            "formhide",
            "haze",
            "instant_move",
            "violent_break"
    );

    // ── EXTRA（60）─────────────────────────────────────────────
    private static final List<String> EXTRA_SKILLS = List.of(
            "all_seeing_eye",
            "analytical_appraisal",
            "black_flame",
            "black_lightning",
            "body_double",
            "chant_annulment",
            "danger_sense",
            "demon_lord_haki",
            "earth_domination",
            "earth_manipulation",
            "flame_domination",
            "flame_manipulation",
            "godwolf_sense",
            "gravity_domination",
            "gravity_manipulation",
            "haki",
            "heat_wave",
            "heavenly_eye",
            "hero_haki",
            "infinite_regeneration",
            "lightning_domination",
            "lightning_manipulation",
            "magic_aura",
            "magic_darkness_transform",
            "magic_earth_transform",
            "magic_flame_transform",
            "magic_jamming",
            "magic_light_transform",
            "magic_sense",
            "magic_space_transform",
            "magic_water_transform",
            "magic_wind_transform",
            "majesty",
            "molecular_manipulation",
            "mortal_fear",
            "multilayer_barrier",
            "sacred_haki",
            "sage",
            "sense_heat_source",
            "sense_soundwave",
            "shadow_motion",
            "snake_eye",
            "sound_domination",
            "sound_manipulation",
            "spatial_domination",
            "spatial_manipulation",
            "spatial_motion",
            "sticky_steel_thread",
            "steel_strength",
            "strengthen_body",
            "thought_acceleration",
            "ultra_instinct",
            "ultraspeed_regeneration",
            "universal_perception",
            "water_domination",
            "water_manipulation",
            "wind_domination",
            "wind_manipulation",
            "weather_domination",
            "weather_manipulation"
    );
}
