// Stand-in for Tensura's TensuraAttributes: maximum magicule and aura.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class TensuraAttributes {
    public static final class_6880<class_1320> MAX_MAGICULE = register("max_magicule");
    public static final class_6880<class_1320> MAX_AURA = register("max_aura");

    private TensuraAttributes() {
    }

    private static class_6880<class_1320> register(String name) {
        return class_2378.method_47985(class_7923.field_41190, class_2960.method_60655("tensura", name),
                new class_1329("attribute.name.tensura." + name, 100.0, 0.0, 1.0E12));
    }
}
