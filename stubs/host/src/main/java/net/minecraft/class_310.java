// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): only the members this project calls.
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final class_824 entityRenderDispatcher = new class_824();
    private final class_5599 entityModelLoader = new class_5599();

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_824 method_31975() {
        return entityRenderDispatcher;
    }

    public class_5599 method_31974() {
        return entityModelLoader;
    }
}
