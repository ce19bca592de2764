// Stand-in for Minecraft 1.21.1's Registries (class_7923): the root registry and the registries this project uses.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2378<?>> field_41167 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "root")));
    /**
     * The item registry is built as a plain class_2370 like the others, whereas Minecraft makes it
     * a defaulted registry that falls back to air.
     */
    public static final class_2378<class_1792> field_41178 = create("item");
    public static final class_2378<class_1761> field_44687 = create("item_group");
    public static final class_2378<class_1320> field_41190 = create("attribute");

    private class_7923() {
    }

    private static <T> class_2378<T> create(String name) {
        class_2370<T> registry = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", name)));
        return class_2378.method_10230(field_41167, registry.method_30517().method_29177(), registry);
    }
}
