// Stand-in for Minecraft 1.21.1's Random (class_5819): a seedable java.util.Random.
package net.minecraft;

import java.util.Random;

public class class_5819 extends Random {
    public double method_43058() {
        return nextDouble();
    }

    public void method_43052(long seed) {
        setSeed(seed);
    }
}
