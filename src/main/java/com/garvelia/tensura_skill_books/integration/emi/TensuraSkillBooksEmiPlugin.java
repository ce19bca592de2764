/*
 * Registers an EMI comparison for the study-book item, so two stacks count as equal when their
 * derived identity keys match and other item data is ignored. Any failure during registration is
 * caught and logged as a warning.
 */
package com.garvelia.tensura_skill_books.integration.emi;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.Comparison;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

@EmiEntrypoint
public final class TensuraSkillBooksEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        try {
            registry.setDefaultComparison(ModItems.SKILL_STUDY_BOOK,
                    Comparison.compareData(stack -> {
                        class_1799 itemStack = stack.getItemStack();
                        class_2960 skillId = SkillItemNbt.getSkillId(itemStack);
                        if (skillId != null) {
                            return "skill:" + skillId;
                        }
                        SkillCategory category = SkillItemNbt.getRandomCategory(itemStack);
                        return category == null ? "unconfigured" : "random:" + category.name();
                    }));
            TensuraSkillBooksMod.LOGGER.info(
                    "[{}] EMI: matching study books by skill/category identity so Loot outputs ignore cosmetic lore components.",
                    TensuraSkillBooksMod.MOD_ID);
        } catch (Throwable registrationFailure) {
            TensuraSkillBooksMod.LOGGER.warn("[{}] EMI: failed to register skill book variants.",
                    TensuraSkillBooksMod.MOD_ID, registrationFailure);
        }
    }
}
