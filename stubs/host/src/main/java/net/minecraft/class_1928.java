// Stand-in for Minecraft 1.21.1's GameRules (class_1928): registered rule types, per-world values made on first use.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_1928 {
    private static final Map<class_4313<?>, class_4314<?>> TYPES = new ConcurrentHashMap<>();
    private final Map<class_4313<?>, Object> rules = new ConcurrentHashMap<>();

    public static <T> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name, category);
        if (TYPES.putIfAbsent(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_20746(class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, ignored -> TYPES.get(key).factory.get());
    }

    public record class_4313<T>(String name, class_5198 category) {
    }

    public static final class class_4314<T> {
        private final Supplier<T> factory;

        private class_4314(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public enum class_5198 {
        field_24100
    }

    public static final class class_4312 {
        private volatile int value;

        private class_4312(int value) {
            this.value = value;
        }

        public static class_4314<class_4312> method_20768(int initialValue) {
            return new class_4314<>(() -> new class_4312(initialValue));
        }

        public int method_20763() {
            return value;
        }

        public void method_35236(int value, MinecraftServer server) {
            // The server is ignored here, while Minecraft's rule runs its change callback with it.
            this.value = value;
        }
    }

    public static final class class_4310 {
        private volatile boolean value;

        private class_4310(boolean value) {
            this.value = value;
        }

        public static class_4314<class_4310> method_20759(boolean initialValue) {
            return new class_4314<>(() -> new class_4310(initialValue));
        }

        public boolean method_20753() {
            return value;
        }

        public void method_20758(boolean value, MinecraftServer server) {
            // As for the integer rule, the server is ignored and no change callback runs, unlike
            // Minecraft.
            this.value = value;
        }
    }
}
