// Stand-in for Minecraft 1.21.1's SoundEvents (class_3417): only the sounds this project plays.
package net.minecraft;

public final class class_3417 {
    // The vanilla sound id behind this intermediary name is not known here, so the name is the id.
    public static final class_3414 field_14931 = class_3414.method_47908(class_2960.method_60655("minecraft", "field_14931"));

    private class_3417() {
    }
}
