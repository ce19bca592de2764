// Stand-in for Minecraft 1.21.1's EntityAttributeInstance (class_1324): base value plus ADD_VALUE modifiers, clamped.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.comp_349().method_6197();
    }

    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
    }

    public double method_6201() {
        return baseValue;
    }

    public double method_6194() {
        double value = baseValue;
        // Adds each modifier's value whatever its operation, unlike Minecraft, which also applies
        // the two multiplier operations.
        for (class_1322 modifier : modifiers.values()) value += modifier.value();
        return attribute.comp_349().method_6165(value);
    }

    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
}
