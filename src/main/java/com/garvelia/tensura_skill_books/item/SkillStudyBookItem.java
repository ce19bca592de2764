/*
 * Implements the skill study book. On each inventory tick it keeps the stack's lore in step with
 * its stored skill id or random category, and on use it grants a skill on the server side. A fixed
 * book grants its one stored skill, while a random book draws weighted candidates for its category
 * until one is granted. In both cases the book is consumed and a sound played only on a successful
 * grant, and every failure path sends the player a message and leaves the stack intact.
 */
package com.garvelia.tensura_skill_books.item;

import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.reward.SkillRewardSelector;
import com.garvelia.tensura_skill_books.util.SkillCompat;
import com.garvelia.tensura_skill_books.util.SkillGrantCompat;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;
import com.garvelia.tensura_skill_books.util.StudyBookLoreUtil;
import com.garvelia.tensura_skill_books.util.StudyBookStackFactory;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class SkillStudyBookItem extends class_1792 {
  public SkillStudyBookItem(class_1792.class_1793 properties) {
    super(properties);
  }

  /**
   * Builds properties with a stack limit of one and the caller's rarity.
   */
  public static class_1792.class_1793 defaultProperties(class_1814 rarity) {
    return new class_1792.class_1793().method_7889(1).method_7894(rarity);
  }

  @Override
  public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot,
      boolean isSelected) {
    class_2960 skillId = SkillItemNbt.getSkillId(stack);
    SkillCategory randomCategory = SkillItemNbt.getRandomCategory(stack);
    // Lore follows the skill id first, so a stack holding both a skill id and a category shows
    // skill lore here, even though use treats it as a random book.
    if (skillId != null) {
      StudyBookLoreUtil.ensureLore(stack, skillId);
    } else if (randomCategory != null) {
      StudyBookLoreUtil.ensureRandomLore(stack, randomCategory);
    }
    // The base tick still runs after the lore update.
    super.method_7888(stack, level, entity, slot, isSelected);
  }

  @Override
  public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    class_2960 skillId = SkillItemNbt.getSkillId(stack);
    SkillCategory randomCategory = SkillItemNbt.getRandomCategory(stack);
    // The random category is checked before the skill id, so it decides the use path when both are
    // set.
    if (randomCategory != null) {
      if (!level.method_8608() && level instanceof class_3218 serverLevel) {
        handleServerRandomUse(serverLevel, player, stack, randomCategory);
      }
      // Every branch returns the same stack with the client flag from method_8608; only the server
      // branch does any work.
      return class_1271.method_29237(stack, level.method_8608());
    }
    // A book without a skill id only warns, and the warning is sent from the non-client side only.
    if (skillId == null) {
      if (!level.method_8608()) {
        player.method_7353(
            class_2561.method_43471("message.tensura_skill_books.missing_skill_id"), true);
      }
      return class_1271.method_29237(stack, level.method_8608());
    }

    if (!level.method_8608() && level instanceof class_3218 serverLevel) {
      handleServerUse(serverLevel, player, stack, skillId);
    }
    return class_1271.method_29237(stack, level.method_8608());
  }

  private void handleServerUse(
      class_3218 serverLevel, class_1657 player, class_1799 stack, class_2960 skillId) {
    // An id the catalog does not resolve is reported with its raw string, since there is no skill
    // to name.
    Object skill = SkillCatalog.get(skillId);
    if (skill == null) {
      player.method_7353(class_2561
          .method_43469("message.tensura_skill_books.invalid_skill", skillId.toString()), true);
      return;
    }

    SkillGrantCompat.GrantResult result = SkillGrantCompat.grantSkill(player, skill);
    class_2561 skillName = SkillCompat.getSkillName(skill);
    switch (result) {
      case SUCCESS -> {
        // One book is consumed unless the player's field_7477 ability flag is set; the sound uses
        // the configured volume and a fixed pitch of 0.475.
        if (!player.method_31549().field_7477)
          stack.method_7934(1);
        serverLevel.method_8396(null, player.method_24515(), class_3417.field_14931,
            class_3419.field_15248, TensuraSkillBooksConfig.useSoundVolume(), 0.475F);
      }
      case ALREADY_HAS -> player.method_7353(class_2561.method_43469(
          "message.tensura_skill_books.already_has", skillName), true);
      case INVALID, ERROR -> player.method_7353(class_2561.method_43469(
          "message.tensura_skill_books.invalid_skill", skillName), true);
      // Any other grant result ends silently and leaves the book untouched.
      default -> {
      }
    }
  }

  private void handleServerRandomUse(
      class_3218 serverLevel, class_1657 player, class_1799 stack, SkillCategory category) {
    class_2561 randomName = StudyBookStackFactory.randomCategoryName(category);
    // A disabled category stops before any candidate is drawn.
    if (!TensuraSkillBooksConfig.randomBookEnabled(category)) {
      player.method_7353(class_2561
          .method_43469("message.tensura_skill_books.random_disabled", randomName), true);
      return;
    }

    List<SkillEntry> available =
        SkillRewardSelector.eligibleEntries(player, category, true);
    if (available.isEmpty()) {
      player.method_7353(
          class_2561.method_43469("message.tensura_skill_books.random_empty", randomName), true);
      return;
    }

    // Keep drawing until a skill is actually granted or no candidates remain
    while (!available.isEmpty()) {
      // The loop ends on a success, when the list is empty, or when the selector returns null; a
      // failed grant simply moves on to the next draw.
      SkillEntry entry = SkillRewardSelector.removeWeightedRandomEntry(serverLevel, available);
      if (entry == null) {
        break;
      }
      SkillGrantCompat.GrantResult result = SkillGrantCompat.grantSkill(player, entry.skill());
      // The name is fetched on every draw but shown only on success.
      class_2561 skillName = SkillCompat.getSkillName(entry.skill());
      if (result == SkillGrantCompat.GrantResult.SUCCESS) {
        if (!player.method_31549().field_7477)
          stack.method_7934(1);
        serverLevel.method_8396(null, player.method_24515(), class_3417.field_14931,
            class_3419.field_15248, TensuraSkillBooksConfig.useSoundVolume(), 0.475F);
        player.method_7353(class_2561.method_43469(
            "message.tensura_skill_books.random_success", skillName), true);
        return;
      }
    }
    // Reached when no candidate could be granted; the message names the random category rather
    // than any single skill.
    player.method_7353(
        class_2561.method_43469("message.tensura_skill_books.invalid_skill", randomName), true);
  }
}
