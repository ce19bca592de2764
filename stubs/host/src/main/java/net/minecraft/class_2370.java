// Stand-in for Minecraft 1.21.1's SimpleRegistry (class_2370): ids and values in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    @Override
    public synchronized class_6880.class_6883<T> method_10272(class_5321<T> key, T value) {
        // No frozen check here, while Minecraft's SimpleRegistry throws on adding once the
        // registry is frozen.
        if (byId.containsKey(key.method_29177())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        if (ids.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(value);
        byId.put(key.method_29177(), entry);
        ids.put(value, key.method_29177());
        return entry;
    }

    @Override
    public synchronized class_2960 method_10221(T value) {
        return ids.get(value);
    }

    @Override
    public synchronized T method_10223(class_2960 id) {
        class_6880.class_6883<T> entry = byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return byId.values().stream().map(class_6880.class_6883::comp_349).toList().iterator();
    }
}
