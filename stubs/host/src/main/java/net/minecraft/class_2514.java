// Stand-in for Minecraft 1.21.1's numeric NBT elements (AbstractNbtNumber, class_2514): byte, int or double.
package net.minecraft;

public record class_2514(Number value) implements class_2520 {
    @Override
    public byte method_10711() {
        return (byte) (value instanceof Byte ? 1 : value instanceof Integer ? 3 : 6);
    }

    @Override
    public class_2514 method_10707() {
        return this;
    }
}
