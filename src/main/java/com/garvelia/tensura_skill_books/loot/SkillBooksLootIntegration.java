/*
 * Hooks loot-table loading to add skill study books to configured tables, and records each table
 * id it sees so that defaults can be written once the server has started. During the MODIFY event,
 * each configured entry with a chance above zero becomes its own pool holding one book. That book
 * is tagged with either a fixed skill id or the ALL random category. onServerStarted hands the
 * collected ids to the config, which adds empty default entries and reports how many it added.
 */
package com.garvelia.tensura_skill_books.loot;

import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.SkillCompat;

import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_219;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_55;
import net.minecraft.class_77;
import net.minecraft.class_9279;
import net.minecraft.class_9320;
import net.minecraft.class_9334;

public final class SkillBooksLootIntegration {
  private static final class_2960 STUDY_BOOK_ID =
      class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "skill_study_book");
  /**
   * Kept sorted by each id's string form, for example a:x before b:y, so the set handed to the
   * config comes in a stable order.
   */
  private static final Set<class_2960> DISCOVERED_TABLES =
      new ConcurrentSkipListSet<>(Comparator.comparing(class_2960::toString));
  /**
   * Remembers ids already warned about, so each unsupported entry is logged once rather than on
   * every table load.
   */
  private static final Set<class_2960> INVALID_ENTRIES_LOGGED =
      ConcurrentHashMap.newKeySet();

  private SkillBooksLootIntegration() {}

  public static void register() {
    // Lootr only changes this log line; the loot integration below runs the same way either way.
    if (FabricLoader.getInstance().isModLoaded("lootr")) {
      TensuraSkillBooksMod.LOGGER.info("[{}] Lootr detected: standard loot-table integration is available; empty default entry lists prevent natural items.",
          TensuraSkillBooksMod.MOD_ID);
    }
    LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
      class_2960 tableId = key.method_29177();
      // Recording happens before the enabled check, so the discovered table list stays complete
      // even with loot turned off.
      DISCOVERED_TABLES.add(tableId);
      if (!TensuraSkillBooksConfig.lootEnabled()) {
        return;
      }

      var entries = TensuraSkillBooksConfig.lootEntries(tableId);
      if (entries.isEmpty()) {
        return;
      }

      int added = 0;
      for (var entry : entries.entrySet()) {
        class_2960 entryId = entry.getKey();
        float probability = entry.getValue();
        // Zero and negative chances add no pool.
        if (probability <= 0.0F) {
          continue;
        }
        if (!isSupportedEntry(entryId)) {
          if (INVALID_ENTRIES_LOGGED.add(entryId)) {
            TensuraSkillBooksMod.LOGGER.warn(
                "[{}] Ignoring unsupported LootTable skill id {}.",
                TensuraSkillBooksMod.MOD_ID, entryId);
          }
          continue;
        }

        class_2487 data = new class_2487();
        // The generic book id becomes a random-category book for ALL; any other id is stored as a
        // fixed skill.
        if (STUDY_BOOK_ID.equals(entryId)) {
          data.method_10582("random_category", SkillCategory.ALL.name());
        } else {
          data.method_10582("skill_id", entryId.toString());
        }
        // One extra pool per configured entry, rolled independently with its own chance
        class_55.class_56 pool = class_55.method_347()
            .method_352(class_44.method_32448(1.0F))
            .method_356(class_219.method_932(probability))
            .method_351(class_77.method_411(ModItems.SKILL_STUDY_BOOK)
                .method_438(class_9320.method_57650(class_9334.field_49628,
                    class_9279.method_57456(data))));
        tableBuilder.method_336(pool);
        added++;
      }
      TensuraSkillBooksMod.LOGGER.debug(
          "[{}] Added {} independent configured-book rolls to loot table {}.",
          TensuraSkillBooksMod.MOD_ID, added, tableId);
    });
  }

  private static boolean isSupportedEntry(class_2960 entryId) {
    // The generic book is always accepted; any other id must resolve in the catalog to a skill
    // that study books support.
    return STUDY_BOOK_ID.equals(entryId)
        || SkillCompat.isStudyBookSkill(SkillCatalog.get(entryId));
  }

  public static void onServerStarted() {
    // The returned count is the number of defaults the config added, logged beside the number of
    // tables seen.
    int added = TensuraSkillBooksConfig.ensureLootTableDefaults(DISCOVERED_TABLES);
    TensuraSkillBooksMod.LOGGER.info(
        "[{}] LootTable discovery: {} loaded, {} empty defaults added to the core config.",
        TensuraSkillBooksMod.MOD_ID, DISCOVERED_TABLES.size(), added);
  }
}
