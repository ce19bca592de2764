// Stand-in for Minecraft 1.21.1's GameMode (class_1934).
package net.minecraft;

public enum class_1934 {
    field_9215,
    field_9220,
    field_9216,
    field_9219;

    public void method_8382(class_1656 abilities) {
        abilities.field_7477 = this == field_9220;
    }
}
