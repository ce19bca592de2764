// Stand-in for Tensura's Battlewill: an aura (combat) art.
package io.github.manasmods.tensura.ability.battlewill;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class Battlewill extends ManasSkill {
    public Battlewill(double cost) {
        super(cost, "battlewill");
    }
}
