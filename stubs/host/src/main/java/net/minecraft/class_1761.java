// Stand-in for Minecraft 1.21.1's ItemGroup (class_1761): display name, icon and entries collector.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entries;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entries) {
        this.displayName = displayName;
        this.icon = icon;
        this.entries = entries;
    }

    public class_2561 method_7737() {
        return displayName;
    }

    public class_1799 method_7747() {
        // Calls the supplier on every call, while Minecraft's ItemGroup computes the icon once and
        // keeps it.
        return icon.get();
    }

    // Stand-in only: runs the entries collector and returns each added stack with its visibility.
    public List<Map.Entry<class_1799, class_7705>> contents() {
        List<Map.Entry<class_1799, class_7705>> added = new ArrayList<>();
        // Collects stacks unchecked; Minecraft's entries throw for a stack whose count is not one
        // or one added twice.
        entries.accept(new class_8128(), (stack, visibility) -> added.add(Map.entry(stack, visibility)));
        return added;
    }

    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entries = (context, output) -> { };

        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entries);
        }
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 context, class_7704 entries);
    }

    @FunctionalInterface
    public interface class_7704 {
        void method_45417(class_1799 stack, class_7705 visibility);

        default void method_45420(class_1799 stack) {
            method_45417(stack, class_7705.field_40191);
        }
    }

    public enum class_7705 {
        field_40191,
        field_40192,
        field_40193
    }

    /**
     * Carries nothing here, unlike Minecraft's DisplayContext, which holds the enabled features,
     * an operator flag and a registry lookup.
     */
    public static final class class_8128 {
    }
}
