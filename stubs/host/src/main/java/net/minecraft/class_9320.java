// Stand-in for Minecraft 1.21.1's SetComponentsLootFunction (class_9320): one component set on the dropped stack.
package net.minecraft;

public record class_9320<T>(class_9331<T> type, T value) {
    public static <T> class_9320<T> method_57650(class_9331<T> type, T value) {
        return new class_9320<>(type, value);
    }
}
