// Stand-in for Minecraft 1.21.1's SoundEvents (class_3417): only the sounds this project plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14931 = new class_3414();

    private class_3417() {
    }
}
