/*
 * Mod entry point that loads config, registers items, the creative tab, loot hooks and commands,
 * then ties further work to server lifecycle and tick events. On server start it rebuilds and logs
 * the skill catalog, seeds config defaults from the skills that pass the study-book filter, and
 * starts the grant and refund smoke checks. On stop it notifies both checks, and each server tick
 * is forwarded to both.
 */
package com.garvelia.tensura_skill_books;

import com.garvelia.tensura_skill_books.catalog.SkillCatalog;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;
import com.garvelia.tensura_skill_books.command.SkillBooksCommands;
import com.garvelia.tensura_skill_books.loot.SkillBooksLootIntegration;
import com.garvelia.tensura_skill_books.registry.ModCreativeTabs;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.SkillCompat;
import com.garvelia.tensura_skill_books.validation.SkillGrantSmoke;
import com.garvelia.tensura_skill_books.validation.SkillRefundSmoke;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class TensuraSkillBooksMod implements ModInitializer {
    public static final String MOD_ID = "tensura_skill_books";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loaded first, before any of the registrations in this method run.
        TensuraSkillBooksConfig.load();
        ModItems.register();
        ModCreativeTabs.register();
        SkillBooksLootIntegration.register();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                SkillBooksCommands.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Runs before the filter below and invalidates the catalog, so the skill list used for
            // the defaults is read from the registry as it stands once the server has started.
            logCatalog();
            SkillBooksLootIntegration.onServerStarted();
            List<SkillEntry> studySkills = SkillCatalog.all().stream()
                    .filter(entry -> SkillCompat.isStudyBookSkill(entry.skill()))
                    .toList();
            // Random-skill defaults receive the full entries, while the loot defaults below
            // receive only their ids.
            TensuraSkillBooksConfig.ensureRandomSkillDefaults(studySkills);
            TensuraSkillBooksConfig.ensureLootSkillDefaults(
                    studySkills.stream().map(SkillEntry::id).toList());
            // Started only after the config defaults have been filled in.
            SkillGrantSmoke.start(server);
            SkillRefundSmoke.start(server);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            SkillGrantSmoke.stopped();
            SkillRefundSmoke.stopped();
        });
        ServerTickEvents.END_SERVER_TICK.register(SkillGrantSmoke::tick);
        ServerTickEvents.END_SERVER_TICK.register(SkillRefundSmoke::tick);
    }

    private static void logCatalog() {
        // Clearing the cache forces both all() and byCategory() to rebuild from the live registry.
        SkillCatalog.invalidate();
        int total = SkillCatalog.all().size();
        for (SkillCategory category : SkillCategory.values()) {
            // The get here never returns null because byCategory puts a list for every constant;
            // the ALL line counts only entries categorised as ALL, not the total logged below.
            LOGGER.info("[{}] SkillCatalog {}: {}", MOD_ID, category, SkillCatalog.byCategory().get(category).size());
        }
        LOGGER.info("[{}] SkillCatalog total: {}", MOD_ID, total);
    }
}
