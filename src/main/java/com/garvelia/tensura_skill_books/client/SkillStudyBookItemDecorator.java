/*
 * Draws a skill's icon centred over the study book's inventory slot. The icon id is read from the
 * stack and resolved to a texture region, with the missing-texture sprite as the fallback, then
 * scaled to fit 16x16 while keeping its aspect ratio.
 */
package com.garvelia.tensura_skill_books.client;

import com.garvelia.tensura_skill_books.client.icon.TensuraSkillIconResolver;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

public final class SkillStudyBookItemDecorator implements IItemDecorator {
	@Override
	public boolean render(final GuiGraphics guiGraphics, final Font font, final ItemStack stack,
						  final int xOffset, final int yOffset) {
		renderIcon(guiGraphics, stack, xOffset, yOffset);
		return false;
	}

	public static void renderIcon(final GuiGraphics guiGraphics, final ItemStack stack,
								  final int xOffset, final int yOffset) {
		ResourceLocation iconId = SkillItemNbt.getRenderIconId(stack);
		// Stacks without an icon id draw nothing.
		if (iconId == null) {
			return;
		}

		var icon = TensuraSkillIconResolver.resolveForRender(
			Minecraft.getInstance().getResourceManager(),
			iconId,
			MissingTextureAtlasSprite.getLocation()
		);
		// Clamped to 1 so the scale division below never divides by zero.
		int sourceWidth = Math.max(1, icon.pixelWidth());
		int sourceHeight = Math.max(1, icon.pixelHeight());
		// Derive the full texture size from the icon's UV span so the region can be scaled into the 16x16 slot
		int textureWidth = Math.max(
			sourceWidth,
			Math.round(sourceWidth / Math.max(0.0001F, icon.u1() - icon.u0())));
		int textureHeight = Math.max(
			sourceHeight,
			Math.round(sourceHeight / Math.max(0.0001F, icon.v1() - icon.v0())));
		// Region size in texture pixels; for example, a 32-pixel source whose U span is 0.25 gives
		// a texture 128 wide and a region of 32.
		int regionWidth = Math.max(1, Math.round(textureWidth * (icon.u1() - icon.u0())));
		int regionHeight = Math.max(1, Math.round(textureHeight * (icon.v1() - icon.v0())));
		int maxDimension = Math.max(sourceWidth, sourceHeight);
		// The longer side fills 16 pixels: a 32x16 icon gets scale 0.5, renders at 16x8, and is
		// offset 4 pixels down to centre it.
		float scale = 16.0F / maxDimension;
		int renderWidth = Math.max(1, Math.round(sourceWidth * scale));
		int renderHeight = Math.max(1, Math.round(sourceHeight * scale));
		int renderX = xOffset + (16 - renderWidth) / 2;
		int renderY = yOffset + (16 - renderHeight) / 2;
		// Converts the UV start from the 0-1 range into pixel offsets within the texture.
		float u = icon.u0() * textureWidth;
		float v = icon.v0() * textureHeight;
		guiGraphics.blit(
			icon.texture(),
			renderX, renderY,
			renderWidth, renderHeight,
			u, v,
			regionWidth, regionHeight,
			textureWidth, textureHeight
		);
	}
}
