/*
 * Registers the /skillbooks operator command, which needs permission level 2, with four
 * subcommands. dump reports the catalog size, the random-eligible count, a config summary,
 * per-category counts and a sample of missing icons from TensuraSkillIconResolver. export writes
 * the catalog's skill index through the config class and reports the file path. refresh and reload
 * are aliases; both run reloadConfig, which reloads the config and then invalidates SkillCatalog.
 */
package com.garvelia.tensura_skill_books.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.garvelia.tensura_skill_books.TensuraSkillBooksConfig;
import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.client.icon.TensuraSkillIconResolver;
import com.garvelia.tensura_skill_books.util.SkillCompat;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class SkillBooksCommands {
    private SkillBooksCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("skillbooks")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("dump").executes(ctx -> {
                    int total = SkillCatalog.all().size();
                    // A skill counts only if SkillCompat accepts it as a study-book skill and the
                    // config allows it for random books; for example, 200 total with 20 rejected
                    // by either test gives 180.
                    long randomEligible = SkillCatalog.all().stream()
                            .filter(entry -> SkillCompat.isStudyBookSkill(entry.skill()))
                            .filter(entry -> TensuraSkillBooksConfig.randomSkillAllowed(entry.id()))
                            .count();
                    // The false flag keeps each dump line to the caller instead of also
                    // broadcasting it to other operators.
                    ctx.getSource().method_9226(() -> class_2561.method_43470("SkillCatalog total: " + total), false);
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Random eligible: " + randomEligible
                            + ", blacklisted: " + TensuraSkillBooksConfig.randomExcludedSkills().size()
                            + ", random skill entries: " + TensuraSkillBooksConfig.randomSkillWeightOverrides()
                            + ", loot enabled: " + TensuraSkillBooksConfig.lootEnabled()
                            + ", loot tables: " + TensuraSkillBooksConfig.configuredLootTables().size()
                            + ", independent loot entries: " + TensuraSkillBooksConfig.configuredLootEntryCount()), false);
                    // Prints one line per enum constant in declaration order, ALL and MISC
                    // included.
                    for (SkillCategory category : SkillCategory.values()) {
                        int count = SkillCatalog.byCategory().get(category).size();
                        ctx.getSource().method_9226(() -> class_2561.method_43470(category + ": " + count), false);
                    }
                    // The list is capped at 30 ids and holds only ids that fell back to the logo
                    // in this process; the line is left out when nothing is missing.
                    List<class_2960> missing = TensuraSkillIconResolver.missingIconsSample(30);
                    if (!missing.isEmpty()) {
                        ctx.getSource().method_9226(() -> class_2561.method_43470("Missing icons (first " + missing.size() + "): " + missing), false);
                    }
                    // Brigadier takes the returned int as the command result, and 1 reports
                    // success.
                    return 1;
                }))
                .then(class_2170.method_9247("export").executes(ctx -> {
                    try {
                        Path path = TensuraSkillBooksConfig.writeSkillIndex(SkillCatalog.all());
                        ctx.getSource().method_9226(() -> class_2561.method_43470("Exported skill ids to " + path.toAbsolutePath()), false);
                        return 1;
                    } catch (IOException e) {
                        // An export failure is shown to the caller as an error and returns 0, so
                        // the IOException does not propagate.
                        ctx.getSource().method_9213(class_2561.method_43470("Unable to export skill ids: " + e.getMessage()));
                        return 0;
                    }
                }))
                .then(class_2170.method_9247("refresh").executes(SkillBooksCommands::reloadConfig))
                .then(class_2170.method_9247("reload").executes(SkillBooksCommands::reloadConfig)));
    }

    private static int reloadConfig(CommandContext<class_2168> ctx) {
        // The counts in the message below come from this LoadResult, not from a second read of the
        // config.
        TensuraSkillBooksConfig.LoadResult result = TensuraSkillBooksConfig.load();
        SkillCatalog.invalidate();
        // The true flag also broadcasts the reload notice to other operators; the message notes
        // that changes to the core loot table file still need the vanilla /reload.
        ctx.getSource().method_9226(() -> class_2561.method_43470("Skill Books config reloaded: "
                + result.blacklistedSkills() + " blacklisted skills, "
                + result.randomSkillEntries() + " random skill entries, "
                + result.lootTables() + " loot rules. Use /reload after changing the core LootTable file."), true);
        return 1;
    }
}
