// Stand-in for Tensura's TensuraStorages: each entity's existence (current magicule and aura).
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;

public final class TensuraStorages {
    private static final Map<class_1309, Existence> EXISTENCES = new ConcurrentHashMap<>();

    private TensuraStorages() {
    }

    public static IExistence getExistenceFrom(class_1309 entity) {
        return EXISTENCES.computeIfAbsent(entity, ignored -> new Existence());
    }

    /** The maximums are the MAX_MAGICULE and MAX_AURA attributes; setting does not clamp. */
    public static final class Existence implements IExistence {
        private volatile double magicule;
        private volatile double aura;

        @Override
        public double getMagicule() {
            return magicule;
        }

        @Override
        public void setMagicule(double magicule) {
            this.magicule = magicule;
        }

        @Override
        public double getAura() {
            return aura;
        }

        @Override
        public void setAura(double aura) {
            this.aura = aura;
        }
    }
}
