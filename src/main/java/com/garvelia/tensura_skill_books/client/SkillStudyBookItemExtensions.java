/*
 * Supplies the study book's custom item renderer, a SkillStudyBookItemRenderer built once per
 * instance from the client's block-entity render dispatcher and entity models, and returned on
 * every request.
 */
package com.garvelia.tensura_skill_books.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class SkillStudyBookItemExtensions implements IClientItemExtensions {
	private final BlockEntityWithoutLevelRenderer renderer = new SkillStudyBookItemRenderer(
		Minecraft.getInstance().getBlockEntityRenderDispatcher(),
		Minecraft.getInstance().getEntityModels()
	);

	@Override
	public BlockEntityWithoutLevelRenderer getCustomRenderer() {
		return renderer;
	}
}
