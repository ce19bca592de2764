// Stand-in for Mysticism's MysticismGameRules: whether unique skills cost soul energy.
package io.github.Memoires.mysticism.world;

import net.minecraft.class_1928;

public final class MysticismGameRules {
    public static final class_1928.class_4313<class_1928.class_4310> UNIQUE_SE_COST = class_1928.method_8359(
            "uniqueSECost", class_1928.class_5198.field_24100, class_1928.class_4310.method_20759(true));

    private MysticismGameRules() {
    }
}
