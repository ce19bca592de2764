// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309): attributes and hand stacks.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new HashMap<>();
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Any registered attribute gets an instance here, made on first request; Minecraft gives null
     * for attributes the entity type lacks.
     */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        if (class_7923.field_41190.method_10221(attribute.comp_349()) == null) return null;
        return attributes.computeIfAbsent(attribute.comp_349(), ignored -> new class_1324(attribute));
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }
}
