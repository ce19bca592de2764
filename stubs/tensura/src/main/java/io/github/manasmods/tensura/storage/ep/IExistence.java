// Stand-in for Tensura's IExistence: an entity's current magicule and aura.
package io.github.manasmods.tensura.storage.ep;

public interface IExistence {
    double getMagicule();

    void setMagicule(double magicule);

    double getAura();

    void setAura(double aura);
}
