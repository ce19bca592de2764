// Stand-in for Minecraft 1.21.1's EntityAttribute (class_1320): default and clamping.
package net.minecraft;

public abstract class class_1320 {
    private final double fallback;

    protected class_1320(double fallback) {
        this.fallback = fallback;
    }

    public double method_6197() {
        return fallback;
    }

    public double method_6165(double value) {
        return value;
    }
}
