// Stand-in for Mysticism's ISoulEnergy: an entity's soul energy.
package io.github.Memoires.mysticism.storage.soulEnergy;

public interface ISoulEnergy {
    double getSoulEnergy();

    void setSoulEnergy(double soulEnergy);

    void reduceSoulEnergy(double amount);

    void increaseSoulEnergy(double amount);
}
