/*
 * Describes a texture region to draw: a texture, its pixel size and normalized UV bounds;
 * fullTexture spans the whole 0 to 1 range, 16x16 by default.
 */
package com.garvelia.tensura_skill_books.client.icon;

import net.minecraft.class_2960;

public record IconData(class_2960 texture, int pixelWidth, int pixelHeight, float u0, float v0, float u1, float v1) {
    public static IconData fullTexture(class_2960 path) {
        return fullTexture(path, 16, 16);
    }

    public static IconData fullTexture(class_2960 path, int pixelWidth, int pixelHeight) {
        return new IconData(path, pixelWidth, pixelHeight, 0f, 0f, 1f, 1f);
    }
}
