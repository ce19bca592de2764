// Stand-in for Minecraft 1.21.1's NbtComponent (class_9279): custom data held as a private NBT copy.
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10553());
    }

    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> change) {
        class_2487 nbt = stack.method_57825(type, field_49302).method_57461();
        change.accept(nbt);
        stack.method_57379(type, nbt.method_33133() ? null : new class_9279(nbt));
    }

    public boolean method_57450(String key) {
        return nbt.method_10545(key);
    }

    public class_2487 method_57461() {
        return nbt.method_10553();
    }
}
