// Stand-in for Mysticism's general config, registered in ManasCore's ConfigRegistry.
package io.github.Memoires.mysticism.config;

public final class MysticismGeneralConfig {
    public final GeneralSection General = new GeneralSection();

    public static final class GeneralSection {
        /** Soul energy per point of a unique skill's acquisition cost. */
        public int seCostMultiplier = 2;
    }
}
