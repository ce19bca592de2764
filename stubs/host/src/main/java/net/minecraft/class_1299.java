// Stand-in for Minecraft 1.21.1's EntityType (class_1299): only the types this project uses.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1642> field_6051 = new class_1299<>();
    public static final class_1299<class_1657> field_6097 = new class_1299<>();

    private class_1299() {
    }
}
