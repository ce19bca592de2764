// Stand-in for Minecraft 1.21.1's TypedActionResult (class_1271): nothing here reads a use result.
package net.minecraft;

public final class class_1271<T> {
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>();
    }

    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>();
    }
}
