// Stand-in for Tensura's TensuraGameRules: the world's fee, in percent of a skill's acquisition cost.
package io.github.manasmods.tensura.world;

import net.minecraft.class_1928;

public final class TensuraGameRules {
    public static final class_1928.class_4313<class_1928.class_4312> MP_SKILL_COST = class_1928.method_8359(
            "mpSkillCost", class_1928.class_5198.field_24100, class_1928.class_4312.method_20768(100));

    private TensuraGameRules() {
    }
}
