// Stand-in for Minecraft 1.21.1's ConstantLootNumberProvider (class_44).
package net.minecraft;

public record class_44(float value) {
    public static class_44 method_32448(float value) {
        return new class_44(value);
    }
}
