// Stand-in for Minecraft 1.21.1's NbtList (class_2499): only the members this project calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        // Accepts any element, while Minecraft's NbtList throws when its type differs from the
        // list's held type.
        values.add(index, element);
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        values.forEach(value -> copy.add(value.method_10707()));
        return copy;
    }

    public byte method_10601() {
        return isEmpty() ? 0 : get(0).method_10711();
    }
}
