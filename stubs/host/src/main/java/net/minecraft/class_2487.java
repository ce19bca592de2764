// Stand-in for Minecraft 1.21.1's NbtCompound (class_2487): only the members this project calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new HashMap<>();

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public class_2487 method_10707() {
        return method_10553();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value.method_10707()));
        return copy;
    }

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10582(String key, String value) {
        entries.put(key, new class_2519(value));
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, new class_2514((byte) (value ? 1 : 0)));
    }

    public void method_10549(String key, double value) {
        entries.put(key, new class_2514(value));
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2514(value));
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 string ? string.value() : "";
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 number ? number.value() : 0;
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        return entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type) ? list : new class_2499();
    }

    public boolean method_33133() {
        return entries.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && entries.equals(compound.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
