/*
 * Feeds JER's dungeon-loot view from the configured loot table rules, giving each qualifying chest
 * table its own display category. A rule qualifies only if its source is an exact, parsable table
 * id and at least one of its configured entries has a chance above zero. The number of tables
 * registered is logged at the end.
 */
package com.garvelia.tensura_skill_books.integration.jer;

import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;

import java.util.LinkedHashSet;
import java.util.Set;

import jeresources.api.IJERAPI;
import jeresources.api.IJERPlugin;

import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class TensuraSkillBooksJerPlugin implements IJERPlugin {
  @Override
  public void receive(IJERAPI api) {
    Set<class_2960> registered = new LinkedHashSet<>();
    TensuraSkillBooksConfig.configuredLootTables().forEach(rule -> {
      // Wildcard rules cannot be mapped to a single chest table
      if (rule.source().indexOf('*') >= 0) {
        return;
      }
      // A source that does not parse as an id yields null, and the rule is dropped.
      class_2960 tableId = class_2960.method_12829(rule.source());
      if (tableId == null) {
        return;
      }
      boolean positive = TensuraSkillBooksConfig.lootEntries(tableId).values().stream()
          .anyMatch(probability -> probability > 0.0F);
      // The LinkedHashSet rejects a table that was already registered, so several rules for one
      // table register it only once.
      if (!positive || !registered.add(tableId)) {
        return;
      }

      // For the table minecraft:chests/simple_dungeon this builds
      // tensura_skill_books/minecraft/chests/simple_dungeon.
      String category = "tensura_skill_books/" + tableId.method_12836() + "/"
          + tableId.method_12832();
      api.getDungeonRegistry().registerCategory(category,
          "jer.tensura_skill_books.configured_loot");
      api.getDungeonRegistry().registerChest(category,
          class_5321.method_29179(class_7924.field_50079, tableId));
    });
    TensuraSkillBooksMod.LOGGER.info(
        "[{}] JER: registered {} positive exact LootTable rules for JEI Dungeon Loot display.",
        TensuraSkillBooksMod.MOD_ID, registered.size());
  }
}
