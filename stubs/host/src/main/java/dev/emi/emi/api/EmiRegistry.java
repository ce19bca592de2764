// Stand-in for EMI's EmiRegistry: only default comparisons.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.Comparison;

public interface EmiRegistry {
    void setDefaultComparison(Object key, Comparison comparison);
}
