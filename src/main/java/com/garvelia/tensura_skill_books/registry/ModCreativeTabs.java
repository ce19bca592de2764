/*
 * Builds and registers one creative tab per dedicated skill category, plus a catch-all Misc tab,
 * and fills each with study book stacks from the skill catalog. register() must run first because
 * it assigns the public tab fields, and tabFor() reads those fields; before registration every
 * lookup returns null. Each tab's entry callback calls addBooks with its category. addBooks
 * decides membership through tabFor, so any category without a case there lands in Misc. Tab icons
 * are built lazily as study book stacks tagged with a pseudo skill id.
 */
package com.garvelia.tensura_skill_books.registry;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.client.icon.TensuraSkillIconResolver;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;
import com.garvelia.tensura_skill_books.util.StudyBookStackFactory;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Creative tabs grouped mainly by Tensura {@code SkillType}. Magic subtypes expand into
 * separate tabs; there is no magic-only tab.
 */
public final class ModCreativeTabs {
    public static class_1761 COMBAT;
    public static class_1761 UNIQUE;
    public static class_1761 ULTIMATE;
    public static class_1761 EXTRA;
    public static class_1761 COMMON;
    public static class_1761 RESISTANCE;
    public static class_1761 INTRINSIC;
    public static class_1761 MAGIC_ASPECTUAL;
    public static class_1761 MAGIC_SPIRITUAL;
    public static class_1761 MAGIC_SUMMONING;
    public static class_1761 MAGIC_MISC;
    public static class_1761 MISC;

    private ModCreativeTabs() {}

    public static void register() {
        COMBAT = registerTab("combat", TensuraSkillIconResolver.TAB_ICON_COMBAT, SkillCategory.COMBAT);
        UNIQUE = registerTab("unique", TensuraSkillIconResolver.TAB_ICON_UNIQUE, SkillCategory.UNIQUE);
        ULTIMATE = registerTab("ultimate", TensuraSkillIconResolver.TAB_ICON_ULTIMATE, SkillCategory.ULTIMATE);
        EXTRA = registerTab("extra", TensuraSkillIconResolver.TAB_ICON_EXTRA, SkillCategory.EXTRA);
        COMMON = registerTab("common", TensuraSkillIconResolver.TAB_ICON_COMMON, SkillCategory.COMMON);
        RESISTANCE = registerTab("resistance", TensuraSkillIconResolver.TAB_ICON_RESISTANCE, SkillCategory.RESISTANCE);
        INTRINSIC = registerTab("intrinsic", TensuraSkillIconResolver.TAB_ICON_INTRINSIC, SkillCategory.INTRINSIC);
        MAGIC_ASPECTUAL = registerTab("magic_aspectual", TensuraSkillIconResolver.TAB_ICON_MAGIC_ASPECTUAL, SkillCategory.MAGIC_ASPECTUAL);
        MAGIC_SPIRITUAL = registerTab("magic_spiritual", TensuraSkillIconResolver.TAB_ICON_MAGIC_SPIRITUAL, SkillCategory.MAGIC_SPIRITUAL);
        MAGIC_SUMMONING = registerTab("magic_summoning", TensuraSkillIconResolver.TAB_ICON_MAGIC_SUMMONING, SkillCategory.MAGIC_SUMMONING);
        MAGIC_MISC = registerTab("magic_misc", TensuraSkillIconResolver.TAB_ICON_MAGIC_MISC, SkillCategory.MAGIC_MISC);

        // Misc is registered here rather than through registerTab because it uses the generic
        // TAB_ICON_ALL icon while still filtering on SkillCategory.MISC.
        MISC = class_2378.method_10230(class_7923.field_44687, id("misc"), FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.tensura_skill_books.misc"))
                .method_47320(() -> tabIcon(TensuraSkillIconResolver.TAB_ICON_ALL))
                .method_47317((parameters, output) -> addBooks(output, SkillCategory.MISC))
                .method_47324());
    }

    /**
     * MISC, ALL and every category without its own case fall to the default branch and return the
     * MISC tab.
     */
    public static class_1761 tabFor(SkillCategory category) {
        return switch (category) {
            case COMBAT -> COMBAT;
            case UNIQUE -> UNIQUE;
            case ULTIMATE -> ULTIMATE;
            case EXTRA -> EXTRA;
            case COMMON -> COMMON;
            case RESISTANCE -> RESISTANCE;
            case INTRINSIC -> INTRINSIC;
            case MAGIC_ASPECTUAL -> MAGIC_ASPECTUAL;
            case MAGIC_SPIRITUAL -> MAGIC_SPIRITUAL;
            case MAGIC_SUMMONING -> MAGIC_SUMMONING;
            case MAGIC_MISC -> MAGIC_MISC;
            default -> MISC;
        };
    }

    /**
     * The name is both the registry path and the suffix of the translation key: "combat" gives the
     * path combat and the key itemGroup.tensura_skill_books.combat. The icon supplier defers
     * building the stack until the icon is asked for.
     */
    private static class_1761 registerTab(String name, class_2960 pseudoId, SkillCategory category) {
        return class_2378.method_10230(class_7923.field_44687, id(name), FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.tensura_skill_books." + name))
                .method_47320(() -> tabIcon(pseudoId))
                .method_47317((parameters, output) -> addBooks(output, category))
                .method_47324());
    }

    /**
     * For a normal tab, membership is an exact category match. For Misc, membership is every entry
     * whose category is not ALL and has no dedicated tab, so entries of category ALL appear in no
     * tab through this first loop.
     */
    private static void addBooks(class_1761.class_7704 output, SkillCategory category) {
        for (SkillEntry entry : SkillCatalog.all()) {
            boolean belongsToTab = category == SkillCategory.MISC
                    ? entry.category() != SkillCategory.ALL && tabFor(entry.category()) == MISC
                    : entry.category() == category;
            if (belongsToTab) {
                output.method_45417(StudyBookStackFactory.skillBook(entry), tabVisibility(category));
            }
        }
        // The Misc tab also lists the random books, then re-adds every entry that already has a
        // dedicated tab, using a different visibility constant from its own entries; a COMBAT
        // entry therefore shows in both the Combat tab and Misc.
        if (category == SkillCategory.MISC) {
            for (class_1799 stack : StudyBookStackFactory.randomBooks()) {
                output.method_45420(stack);
            }
            for (SkillEntry entry : SkillCatalog.all()) {
                if (entry.category() != SkillCategory.ALL && tabFor(entry.category()) != MISC) {
                    output.method_45417(StudyBookStackFactory.skillBook(entry), class_1761.class_7705.field_40193);
                }
            }
        }
    }

    /**
     * Only the Misc tab also feeds its entries to the search tab; the other tabs show their
     * entries in the tab itself only.
     */
    private static class_1761.class_7705 tabVisibility(SkillCategory category) {
        return category == SkillCategory.MISC ? class_1761.class_7705.field_40191 : class_1761.class_7705.field_40192;
    }

    /**
     * Every tab icon is the same study book item, told apart only by the pseudo id written as its
     * skill id.
     */
    private static class_1799 tabIcon(class_2960 pseudoId) {
        class_1799 stack = new class_1799(ModItems.SKILL_STUDY_BOOK);
        SkillItemNbt.setSkillId(stack, pseudoId);
        return stack;
    }

    /**
     * Namespaces every tab id under the mod id.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, path);
    }
}
