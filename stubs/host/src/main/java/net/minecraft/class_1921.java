// Stand-in for Minecraft 1.21.1's RenderLayer (class_1921): named by the factory that made it, with its texture.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    public static class_1921 method_42600(class_2960 texture) {
        return new class_1921("method_42600", texture);
    }

    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921("method_23578", texture);
    }
}
