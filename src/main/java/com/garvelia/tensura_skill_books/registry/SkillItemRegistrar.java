/*
 * Wraps a Forge DeferredRegister of items so each skill book is declared with one call:
 * SkillNameUtil derives the item name, a supplier builds the item later, and a StudyBookEntry is
 * added to an in-memory list. Compat classes call registerBook during setup. Code that runs
 * afterwards reads registered() to walk every book with its skill id and category.
 */
package com.garvelia.tensura_skill_books.registry;

import com.garvelia.tensura_skill_books.item.SkillStudyBookItem;
import com.garvelia.tensura_skill_books.util.SkillNameUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 技能书注册辅助类，在注册事件中使用。
 *
 * <p>技能书构造器签名 {@code (ResourceLocation, List<String>, Properties)}：
 * <ul>
 *   <li>{@code skillId} —— Tensura 技能 id（命名空间:路径）</li>
 *   <li>{@code extraCommandsAfterGrant} —— 学完该技能额外需要执行的命令</li>
 *   <li>{@code properties} —— 物品属性（由稀有度生成的默认属性）</li>
 * </ul>
 *
 * <p>每次注册都会记录一条 {@link StudyBookEntry}，可通过 {@link #registered()} 取得。
 */
public final class SkillItemRegistrar {

    private final DeferredRegister<Item> items;
    /**
     * Filled in call order, one entry per registerBook call, so its order matches the order in
     * which the compat classes register their books.
     */
    private final List<StudyBookEntry> registered = new ArrayList<>();

    public SkillItemRegistrar(DeferredRegister<Item> items) {
        this.items = items;
    }

    /**
     * Returns the internal list itself, not a copy, so it also shows books registered after this
     * call.
     */
    public List<StudyBookEntry> registered() {
        return registered;
    }

    /**
     * 注册一本只赠送技能的技能书（无额外命令）。
     */
    public RegistryObject<Item> registerBook(ResourceLocation skillId, SkillCategory category, Rarity rarity) {
        return registerBook(skillId, category, rarity, Collections.emptyList());
    }

    /**
     * 注册一本技能书。物品注册名由 {@link SkillNameUtil#itemNameForSkill} 生成。
     *
     * @param extraCommandsAfterGrant 学完后额外执行的命令列表（命令行不带 {@code /}）。
     */
    public RegistryObject<Item> registerBook(ResourceLocation skillId,
                                            SkillCategory category,
                                            Rarity rarity,
                                            List<String> extraCommandsAfterGrant) {
        String itemName = SkillNameUtil.itemNameForSkill(skillId);
        // The supplier runs only when the deferred register fires, so the entry below stores the
        // RegistryObject rather than the item.
        RegistryObject<Item> ro = items.register(itemName,
                () -> new SkillStudyBookItem(skillId, extraCommandsAfterGrant,
                        SkillStudyBookItem.defaultProperties(rarity)));
        registered.add(new StudyBookEntry(skillId, category, ro));
        return ro;
    }
}
