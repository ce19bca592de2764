// Stand-in for Mysticism's MysticismStorages: each entity's soul energy.
package io.github.Memoires.mysticism.storage;

import io.github.Memoires.mysticism.registry.attributes.MysticismAttributes;
import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;

public final class MysticismStorages {
    private static final Map<class_1309, SoulEnergy> SOUL_ENERGY = new ConcurrentHashMap<>();

    private MysticismStorages() {
    }

    public static ISoulEnergy getSoulEnergyFrom(class_1309 entity) {
        return SOUL_ENERGY.computeIfAbsent(entity, SoulEnergy::new);
    }

    /** Soul energy stays within 0 and the entity's MAX_SOUL_ENERGY. */
    public static final class SoulEnergy implements ISoulEnergy {
        private final class_1309 owner;
        private volatile double soulEnergy;

        SoulEnergy(class_1309 owner) {
            this.owner = owner;
        }

        @Override
        public double getSoulEnergy() {
            return soulEnergy;
        }

        @Override
        public void setSoulEnergy(double soulEnergy) {
            this.soulEnergy = Math.max(0.0, Math.min(soulEnergy, owner.method_5996(MysticismAttributes.MAX_SOUL_ENERGY).method_6194()));
        }

        @Override
        public void reduceSoulEnergy(double amount) {
            setSoulEnergy(soulEnergy - amount);
        }

        @Override
        public void increaseSoulEnergy(double amount) {
            setSoulEnergy(soulEnergy + amount);
        }
    }
}
