// Stand-in for EMI's Comparison: two stacks match when the data taken from each is equal.
package dev.emi.emi.api.stack;

import java.util.Objects;
import java.util.function.Function;

public final class Comparison {
    private final Function<EmiStack, Object> data;

    private Comparison(Function<EmiStack, Object> data) {
        this.data = data;
    }

    public static Comparison compareData(Function<EmiStack, Object> data) {
        return new Comparison(data);
    }

    public boolean compare(EmiStack first, EmiStack second) {
        return Objects.equals(data.apply(first), data.apply(second));
    }
}
