// Stand-in for Minecraft 1.21.1's EntityType (class_1299): only the types this project uses.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1642> field_6051 = new class_1299<>("zombie");
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player");
    private final String name;

    private class_1299(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
