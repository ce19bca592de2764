// Stand-in for Minecraft 1.21.1's LootPool (class_55): rolls, conditions and entries, readable.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_55(class_44 rolls, List<class_219> conditions, List<class_77> entries) {
    public static class_56 method_347() {
        return new class_56();
    }

    public static final class class_56 {
        private class_44 rolls = class_44.method_32448(1.0F);
        private final List<class_219> conditions = new ArrayList<>();
        private final List<class_77> entries = new ArrayList<>();

        public class_56 method_352(class_44 rolls) {
            this.rolls = rolls;
            return this;
        }

        public class_56 method_356(class_219 condition) {
            conditions.add(condition);
            return this;
        }

        public class_56 method_351(class_77 entry) {
            entries.add(entry);
            return this;
        }

        public class_55 method_355() {
            return new class_55(rolls, List.copyOf(conditions), List.copyOf(entries));
        }
    }
}
