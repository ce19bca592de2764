// Stand-in for Minecraft 1.21.1's Entity (class_1297): identity, world and position.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    protected UUID uuid = UUID.randomUUID();
    private final class_1937 world;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    // Nothing here moves an entity, so every entity stands at the origin.
    public class_2338 method_24515() {
        return new class_2338(0, 0, 0);
    }
}
