// Stand-in for Minecraft 1.21.1's OverlayTexture (class_4608): the default overlay coordinates (u 0, v 10).
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
