// Stand-in for architectury's Registrar: id lookups in a registry.
package dev.architectury.registry.registries;

import net.minecraft.class_2378;
import net.minecraft.class_2960;

public final class Registrar<T> {
    private final class_2378<T> registry;

    public Registrar(class_2378<T> registry) {
        this.registry = registry;
    }

    public T get(class_2960 id) {
        return registry.method_10223(id);
    }
}
