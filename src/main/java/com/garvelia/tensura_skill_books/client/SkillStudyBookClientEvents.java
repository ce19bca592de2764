/*
 * Client-only mod-bus handlers for the skill study book. After model baking, the book's inventory
 * model is replaced by a SkillStudyBookBakedModel that wraps the baked original, and the item gets
 * a SkillStudyBookItemDecorator for drawing over its slot.
 */
package com.garvelia.tensura_skill_books.client;

import com.garvelia.tensura_skill_books.registry.ModItems;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

@EventBusSubscriber(modid = "tensura_skill_books", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SkillStudyBookClientEvents {
	private static final ModelResourceLocation STUDY_BOOK_MODEL =
		ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath("tensura_skill_books", "skill_study_book"));

	private SkillStudyBookClientEvents() {
	}

	@SubscribeEvent
	public static void onModifyBakingResult(final ModelEvent.ModifyBakingResult event) {
		var bakedModel = event.getModels().get(STUDY_BOOK_MODEL);
		// Skips when no model was baked under that location or it is already wrapped, so a
		// repeated event cannot nest one wrapper inside another.
		if (bakedModel == null || bakedModel instanceof SkillStudyBookBakedModel) {
			return;
		}

		event.getModels().put(STUDY_BOOK_MODEL, new SkillStudyBookBakedModel(bakedModel));
	}

	@SubscribeEvent
	public static void onRegisterItemDecorations(final RegisterItemDecorationsEvent event) {
		event.register(ModItems.SKILL_STUDY_BOOK.get(), new SkillStudyBookItemDecorator());
	}
}
