// Stand-in for Tensura's Magic: a spell of one of Tensura's magic types.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class Magic extends ManasSkill {
    public enum MagicType { ASPECTUAL, SPIRITUAL, SUMMONING, MISC }

    private final MagicType type;

    public Magic(MagicType type, double cost) {
        super(cost, "magic");
        this.type = type;
    }

    public MagicType getType() {
        return type;
    }
}
