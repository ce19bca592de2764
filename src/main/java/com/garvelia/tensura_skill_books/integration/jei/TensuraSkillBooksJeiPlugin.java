/*
 * Tells JEI how to split the single skill study book item into separate entries, so books for
 * different skills or random categories are listed apart rather than merged. The plugin id is
 * built from the mod id, and the subtype hook is the only registration it makes.
 */
package com.garvelia.tensura_skill_books.integration.jei;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

@JeiPlugin
public final class TensuraSkillBooksJeiPlugin implements IModPlugin {
  private static final class_2960 UID =
      class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "jei_plugin");

  @Override
  public class_2960 getPluginUid() {
    return UID;
  }

  @Override
  public void registerItemSubtypes(ISubtypeRegistration registration) {
    registration.registerSubtypeInterpreter(
        ModItems.SKILL_STUDY_BOOK,
        new IIngredientSubtypeInterpreter<class_1799>() {
          @Override
          public String apply(class_1799 ingredient, UidContext context) {
            // The key has a fixed precedence: a stored skill id wins, then the random category's
            // name, then an empty string when the stack carries neither. For example, a book
            // holding both a skill id and a category is keyed by its skill id.
            class_2960 skillId = SkillItemNbt.getSkillId(ingredient);
            SkillCategory category = SkillItemNbt.getRandomCategory(ingredient);
            return skillId != null ? skillId.toString()
                : category != null ? category.toString() : "";
          }
        });
  }
}
