// Stand-in for Minecraft 1.21.1's RegistryKeys (class_7924): only the keys this project uses.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_52>> field_50079 = class_5321.method_29180(class_2960.method_60655("minecraft", "loot_table"));

    private class_7924() {
    }
}
