/*
 * Maps skill ids and category-tab pseudo-ids to IconData for drawing, and caches each result.
 * resolve goes through a concurrent cache to resolveUncached. resolveUncached first matches the
 * fixed tab pseudo-ids to Tensura GUI textures, then looks the skill up in SkillCatalog and asks
 * SkillCompat for its icon. A failed lookup falls back to the mod logo and records the id in a
 * shared missing set, logged once per id, which missingIconsSample exposes for diagnostics.
 * iconIdForCategory supplies the pseudo-id that a category tab passes to resolve.
 */
package com.garvelia.tensura_skill_books.client.icon;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.util.SkillCompat;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.class_2960;

public final class TensuraSkillIconResolver {
    /**
     * The mod logo is drawn whenever no real icon is available: for a null id, for the ALL tab and
     * for unknown skills or skills without an icon.
     */
    private static final class_2960 FALLBACK_TEXTURE = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "textures/item/logo.png");

    /**
     * The ids under the __tab_icon__ path are never loaded as resources; resolveUncached matches
     * them by equality and swaps in the matching texture constant below.
     */
    public static final class_2960 TAB_ICON_ALL = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/all");
    public static final class_2960 TAB_ICON_COMBAT = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/combat");
    public static final class_2960 TAB_ICON_UNIQUE = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/unique");
    public static final class_2960 TAB_ICON_ULTIMATE = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/ultimate");
    public static final class_2960 TAB_ICON_EXTRA = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/extra");
    public static final class_2960 TAB_ICON_COMMON = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/common");
    public static final class_2960 TAB_ICON_RESISTANCE = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/resistance");
    public static final class_2960 TAB_ICON_INTRINSIC = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/intrinsic");
    public static final class_2960 TAB_ICON_MAGIC_ASPECTUAL = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/magic_aspectual");
    public static final class_2960 TAB_ICON_MAGIC_SPIRITUAL = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/magic_spiritual");
    public static final class_2960 TAB_ICON_MAGIC_SUMMONING = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/magic_summoning");
    public static final class_2960 TAB_ICON_MAGIC_MISC = class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "__tab_icon__/magic_misc");
    /**
     * These are the real Tensura textures behind the pseudo-ids; combat is drawn whole and the
     * rest through topHalf.
     */
    private static final class_2960 TAB_ICON_COMBAT_TEXTURE = class_2960.method_60655("tensura", "textures/gui/battlewill/battlewill_tab_icon.png");
    private static final class_2960 TAB_ICON_UNIQUE_TEXTURE = class_2960.method_60655("tensura", "textures/gui/skill/unique.png");
    private static final class_2960 TAB_ICON_ULTIMATE_TEXTURE = class_2960.method_60655("tensura", "textures/gui/skill/ultimate.png");
    private static final class_2960 TAB_ICON_EXTRA_TEXTURE = class_2960.method_60655("tensura", "textures/gui/skill/extra.png");
    private static final class_2960 TAB_ICON_COMMON_TEXTURE = class_2960.method_60655("tensura", "textures/gui/skill/common.png");
    private static final class_2960 TAB_ICON_RESISTANCE_TEXTURE = class_2960.method_60655("tensura", "textures/gui/skill/resistance.png");
    private static final class_2960 TAB_ICON_INTRINSIC_TEXTURE = class_2960.method_60655("tensura", "textures/gui/skill/intrinsic.png");
    private static final class_2960 TAB_ICON_MAGIC_ASPECTUAL_TEXTURE = class_2960.method_60655("tensura", "textures/gui/magic/aspectual_magic_button.png");
    private static final class_2960 TAB_ICON_MAGIC_SPIRITUAL_TEXTURE = class_2960.method_60655("tensura", "textures/gui/magic/spiritual_magic_button.png");
    private static final class_2960 TAB_ICON_MAGIC_SUMMONING_TEXTURE = class_2960.method_60655("tensura", "textures/gui/magic/summoning_magic_button.png");
    private static final class_2960 TAB_ICON_MAGIC_MISC_TEXTURE = class_2960.method_60655("tensura", "textures/gui/magic/misc_magic_button.png");

    /**
     * Holds one IconData per id ever resolved, fallbacks included, so a failed lookup is answered
     * from here and is not retried by this class.
     */
    private static final Map<class_2960, IconData> CACHE = new ConcurrentHashMap<>();
    /**
     * Ids that got the fallback, added only by warnMissing; it is a concurrent key set, so
     * missingIconsSample can iterate it while resolves add to it.
     */
    private static final Set<class_2960> MISSING = ConcurrentHashMap.newKeySet();

    private TensuraSkillIconResolver() {}

    public static IconData resolve(class_2960 skillOrPseudoId) {
        // Null is handled before the cache because ConcurrentHashMap rejects null keys; that
        // fallback is built fresh on each call and is never cached.
        return skillOrPseudoId == null ? IconData.fullTexture(FALLBACK_TEXTURE) : CACHE.computeIfAbsent(skillOrPseudoId, TensuraSkillIconResolver::resolveUncached);
    }

    public static List<class_2960> missingIconsSample(int max) {
        // The concurrent set has no defined iteration order, so which ids appear is arbitrary.
        // With 45 missing ids and max 30 the list holds 30, and a negative max makes limit throw.
        return MISSING.stream().limit(max).collect(Collectors.toList());
    }

    public static class_2960 iconIdForCategory(SkillCategory category) {
        // A null category makes the switch throw NullPointerException; MISC returns null, which
        // resolve turns into the fallback logo.
        return switch (category) {
            case ALL -> TAB_ICON_ALL;
            case MISC -> null;
            case COMBAT -> TAB_ICON_COMBAT;
            case UNIQUE -> TAB_ICON_UNIQUE;
            case ULTIMATE -> TAB_ICON_ULTIMATE;
            case EXTRA -> TAB_ICON_EXTRA;
            case COMMON -> TAB_ICON_COMMON;
            case RESISTANCE -> TAB_ICON_RESISTANCE;
            case INTRINSIC -> TAB_ICON_INTRINSIC;
            case MAGIC_ASPECTUAL -> TAB_ICON_MAGIC_ASPECTUAL;
            case MAGIC_SPIRITUAL -> TAB_ICON_MAGIC_SPIRITUAL;
            case MAGIC_SUMMONING -> TAB_ICON_MAGIC_SUMMONING;
            case MAGIC_MISC -> TAB_ICON_MAGIC_MISC;
        };
    }

    private static IconData resolveUncached(class_2960 id) {
        // Pseudo-ids are checked before the catalog, so tab icons never reach SkillCatalog or the
        // missing-icon log.
        if (TAB_ICON_ALL.equals(id)) {
            return IconData.fullTexture(FALLBACK_TEXTURE);
        }
        if (TAB_ICON_COMBAT.equals(id)) {
            return IconData.fullTexture(TAB_ICON_COMBAT_TEXTURE);
        }
        if (TAB_ICON_UNIQUE.equals(id)) return topHalf(TAB_ICON_UNIQUE_TEXTURE);
        if (TAB_ICON_ULTIMATE.equals(id)) return topHalf(TAB_ICON_ULTIMATE_TEXTURE);
        if (TAB_ICON_EXTRA.equals(id)) return topHalf(TAB_ICON_EXTRA_TEXTURE);
        if (TAB_ICON_COMMON.equals(id)) return topHalf(TAB_ICON_COMMON_TEXTURE);
        if (TAB_ICON_RESISTANCE.equals(id)) return topHalf(TAB_ICON_RESISTANCE_TEXTURE);
        if (TAB_ICON_INTRINSIC.equals(id)) return topHalf(TAB_ICON_INTRINSIC_TEXTURE);
        if (TAB_ICON_MAGIC_ASPECTUAL.equals(id)) return topHalf(TAB_ICON_MAGIC_ASPECTUAL_TEXTURE);
        if (TAB_ICON_MAGIC_SPIRITUAL.equals(id)) return topHalf(TAB_ICON_MAGIC_SPIRITUAL_TEXTURE);
        if (TAB_ICON_MAGIC_SUMMONING.equals(id)) return topHalf(TAB_ICON_MAGIC_SUMMONING_TEXTURE);
        if (TAB_ICON_MAGIC_MISC.equals(id)) return topHalf(TAB_ICON_MAGIC_MISC_TEXTURE);
        // Any id that isn't a tab pseudo-id is treated as a skill id; an unknown one is logged and
        // gets the logo.
        Object skill = SkillCatalog.get(id);
        if (skill == null) {
            warnMissing(id, "skill not found in registry");
            return IconData.fullTexture(FALLBACK_TEXTURE);
        }
        // SkillCompat pulls the icon out of the catalog's untyped skill object; the result is
        // drawn as a 16x16 texture with full UVs.
        class_2960 icon = SkillCompat.getSkillIcon(skill);
        if (icon == null) {
            warnMissing(id, "null icon");
            return IconData.fullTexture(FALLBACK_TEXTURE);
        }
        return IconData.fullTexture(icon, 16, 16);
    }

    private static void warnMissing(class_2960 id, String reason) {
        // Set.add returns false for an id already present, so each id is logged at most once for
        // the life of the process.
        if (MISSING.add(id)) {
            TensuraSkillBooksMod.LOGGER.warn("[{}] Missing icon for {} ({}); using fallback", TensuraSkillBooksMod.MOD_ID, id, reason);
        }
    }

    // Tab button textures hold two stacked states; only the upper half is used.
    private static IconData topHalf(class_2960 texture) {
        // For example, a 32x32 texture with v1 at 0.5 draws the full-width strip from pixel row 0
        // to row 16.
        return new IconData(texture, 32, 32, 0f, 0f, 1f, 0.5f);
    }
}
