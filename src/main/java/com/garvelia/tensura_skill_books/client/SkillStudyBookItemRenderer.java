/*
 * Draws a study book as the icon of the skill it refers to. The icon id is read from the item
 * stack and resolved to a texture region and pixel size, then drawn as a quad centred in the unit
 * square. GUI rendering uses a fixed light and overlay, a different render type, a near-zero depth
 * and a single face. Other contexts use the passed light, depth 0.5 and a second face just behind
 * the first. The in-hand contexts also shrink the quad to half size about its centre.
 */
package com.garvelia.tensura_skill_books.client;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.client.icon.IconData;
import com.garvelia.tensura_skill_books.client.icon.TensuraSkillIconResolver;
import com.garvelia.tensura_skill_books.util.SkillItemNbt;

import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_756;
import net.minecraft.class_811;
import net.minecraft.class_824;

import org.joml.Matrix4f;

/**
 * Renders the referenced skill's icon as a flat quad (front face only in the GUI, front and back
 * elsewhere). The quad fits a 16-unit viewport using the icon's pixel dimensions to keep the icon's
 * natural aspect ratio.
 */
public final class SkillStudyBookItemRenderer extends class_756 {
    /**
     * Read once at class load from a JVM system property.
     */
    private static final boolean DEBUG_GUI_ALIGN = Boolean.getBoolean("tensura_skill_books.debugGuiAlign");
    /**
     * Set after the first debug line, so the alignment log appears only for the first GUI render.
     */
    private static volatile boolean debugPrinted = false;

    public SkillStudyBookItemRenderer(class_824 entityRenderDispatcher, class_5599 entityModelSet) {
        super(entityRenderDispatcher, entityModelSet);
    }

    @Override
    public void method_3166(class_1799 stack, class_811 transformType, class_4587 poseStack,
                            class_4597 buffer, int packedLight, int packedOverlay) {
        final class_2960 iconId = SkillItemNbt.getRenderIconId(stack);
        final IconData icon = TensuraSkillIconResolver.resolve(iconId);
        // field_4317 is treated as the GUI context, and the four constants below as the in-hand
        // contexts.
        final boolean gui = (transformType == class_811.field_4317);
        final boolean inHand = transformType == class_811.field_4321
                || transformType == class_811.field_4322
                || transformType == class_811.field_4323
                || transformType == class_811.field_4320;

        // Paired with method_22909 at the end, so the in-hand translate and scale apply only to
        // this draw.
        poseStack.method_22903();
        if (inHand) {
            // Translating to the centre, scaling, then translating back halves the size around
            // (0.5, 0.5) rather than around the origin.
            poseStack.method_46416(0.5F, 0.5F, 0.0F);
            poseStack.method_22905(0.5F, 0.5F, 0.5F);
            poseStack.method_46416(-0.5F, -0.5F, 0.0F);
        }
        class_4587.class_4665 pose = poseStack.method_23760();
        Matrix4f mat = pose.method_23761();

        final float z = gui ? 0.0001F : 0.5F;
        final float u0 = icon.u0(), v0 = icon.v0(), u1 = icon.u1(), v1 = icon.v1();

        // Clamped to 1 so an icon reporting zero or negative size cannot cause a division by zero
        // below.
        final int pxW = Math.max(1, icon.pixelWidth());
        final int pxH = Math.max(1, icon.pixelHeight());

        // Scale the quad so the frame's longer side spans a 16-unit viewport, so non-square icons
        // keep their aspect ratio and neither dimension ever exceeds the 16-unit cell.
        final int maxPx = Math.max(pxW, pxH);
        // For a 32x16 icon, maxPx is 32 and k is 0.5, so quadW is 1.0 and quadH is 0.5; x0 is then
        // 0 and y0 is 0.25, which centres the quad in the unit square.
        final float k = 16.0F / maxPx;
        final float quadW = pxW * k / 16.0F;
        final float quadH = pxH * k / 16.0F;
        final float x0 = 0.5F - 0.5F * quadW;
        final float y0 = 0.5F - 0.5F * quadH;

        // The GUI ignores the light and overlay passed in and uses fixed values instead.
        final int light = gui ? 0xF000F0 : packedLight;
        final int overlay = gui ? class_4608.field_21444 : packedOverlay;

        final class_1921 frontType = gui
                ? class_1921.method_42600(icon.texture())
                : class_1921.method_23578(icon.texture());
        drawQuad(buffer, mat, pose, true, frontType, x0, y0, z, quadW, quadH, u0, v0, u1, v1, light, overlay, 0.0F, 0.0F, 1.0F);
        if (!gui) {
            // Placed just behind the front face with a normal facing -z, so the icon is drawn from
            // both sides.
            final float backZ = z - 0.0001F;
            drawQuad(buffer, mat, pose, true,
                    class_1921.method_23578(icon.texture()), x0, y0, backZ, quadW, quadH, u0, v0, u1, v1, light, packedOverlay, 0.0F, 0.0F, -1.0F);
        }

        // Logs the computed sizes for the first GUI render only, and only when the debug property
        // is set.
        if (DEBUG_GUI_ALIGN && gui && !debugPrinted) {
            debugPrinted = true;
            TensuraSkillBooksMod.LOGGER.info("[{}] GUI icon align: ctx={}, icon_id={}, tex={}, iconWH={}x{}, scale={}, drawWH={}x{}",
                    TensuraSkillBooksMod.MOD_ID, transformType, iconId, icon.texture(),
                    pxW, pxH, k, quadW, quadH);
        }

        poseStack.method_22909();
    }

    private static void vertex(class_4588 consumer, Matrix4f mat, class_4587.class_4665 pose,
                               boolean useNormalTransform,
                               float x, float y, float z, float u, float v, int light, int overlay,
                               float nx, float ny, float nz) {
        // Each vertex is white with full alpha, so the texture colours pass through unchanged.
        class_4588 vc = consumer.method_22918(mat, x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(overlay)
                .method_60803(light);
        if (useNormalTransform) {
            vc.method_60831(pose, nx, ny, nz);
        } else {
            vc.method_22914(nx, ny, nz);
        }
    }

    private static void drawQuad(class_4597 buffer, Matrix4f mat, class_4587.class_4665 pose,
                                 boolean useNormalTransform, class_1921 type,
                                 float x0, float y0, float z, float w, float h,
                                 float u0, float v0, float u1, float v1,
                                 int light, int overlay,
                                 float nx, float ny, float nz) {
        class_4588 vc = buffer.getBuffer(type);
        // Corners go top-left, top-right, bottom-right, bottom-left, with v0 on the top edge (y0 +
        // h) and v1 on the bottom, so the texture appears upright.
        vertex(vc, mat, pose, useNormalTransform, x0, y0 + h, z, u0, v0, light, overlay, nx, ny, nz);
        vertex(vc, mat, pose, useNormalTransform, x0 + w, y0 + h, z, u1, v0, light, overlay, nx, ny, nz);
        vertex(vc, mat, pose, useNormalTransform, x0 + w, y0, z, u1, v1, light, overlay, nx, ny, nz);
        vertex(vc, mat, pose, useNormalTransform, x0, y0, z, u0, v1, light, overlay, nx, ny, nz);
    }
}
