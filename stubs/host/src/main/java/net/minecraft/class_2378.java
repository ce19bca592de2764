// Stand-in for Minecraft 1.21.1's Registry (class_2378): only the members this project calls.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    T method_10223(class_2960 id);

    class_5321<? extends class_2378<T>> method_30517();

    // MutableRegistry#add without entry info; throws on a duplicate id or value.
    class_6880.class_6883<T> method_10272(class_5321<T> key, T value);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        method_47985(registry, id, entry);
        return entry;
    }

    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
        return registry.method_10272(class_5321.method_29179(registry.method_30517(), id), entry);
    }
}
