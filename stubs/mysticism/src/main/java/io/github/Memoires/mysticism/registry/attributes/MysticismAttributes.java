// Stand-in for Mysticism's MysticismAttributes: maximum soul energy.
package io.github.Memoires.mysticism.registry.attributes;

import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class MysticismAttributes {
    public static final class_6880<class_1320> MAX_SOUL_ENERGY = class_2378.method_47985(class_7923.field_41190,
            class_2960.method_60655("mysticism", "max_soul_energy"),
            new class_1329("attribute.name.mysticism.max_soul_energy", 100.0, 0.0, 1.0E12));

    private MysticismAttributes() {
    }
}
