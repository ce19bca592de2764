// Stand-in for Minecraft 1.21.1's ClampedEntityAttribute (class_1329): values kept within [min, max].
package net.minecraft;

public class class_1329 extends class_1320 {
    private final double min;
    private final double max;

    public class_1329(String translationKey, double fallback, double min, double max) {
        // Minecraft rejects inverted bounds here.
        super(fallback);
        this.min = min;
        this.max = max;
    }

    @Override
    public double method_6165(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
