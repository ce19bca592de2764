package com.garvelia.tensura_skill_books.compat;

import com.garvelia.tensura_skill_books.compat.AcquisitionRefundContext.Scope;
import com.garvelia.tensura_skill_books.util.SkillGrantCompat;

import java.lang.reflect.Method;

import net.minecraft.class_1324;
import net.minecraft.class_2487;

/**
 * Called from the code SkillCostTransformer puts into Tensura's and Mysticism's AbilityHandler.
 * Outside a book learning (AcquisitionRefundContext) every hook hands its value back unchanged;
 * only a paid soul-energy record is refunded on removal wherever it is found.
 */
public final class SkillCostHooks {
    /**
     * Written on the skill instance; zeroed, never removed, on refund, so a second removal gives
     * back 0.
     */
    private static final String PAID_SOUL_ENERGY = "tensura_skill_books:paid_soul_energy";
    /** Whether each target's patch was applied; null while that target has not loaded. */
    private static volatile Boolean nativePatched;
    private static volatile Boolean mysticismPatched;

    private SkillCostHooks() {
    }

    /** Reported by the mixin plugin once the "native" or "mysticism" target was patched or not. */
    public static void patched(String kind, boolean applied) {
        // Any kind other than "mysticism" counts as the native patch.
        if (kind.equals("mysticism")) {
            mysticismPatched = applied;
        } else {
            nativePatched = applied;
        }
    }

    /**
     * 0 and 100 percent work unpatched (skip flag or the native price); any other percentage
     * needs its patch. Soul energy only counts when Mysticism is there.
     */
    public static void ensureAvailable(double epPercent, double soulPercent) {
        // The native patch must be known as applied; Mysticism is refused only on a known failure,
        // so without Mysticism soul percentages pass.
        if (needsPatch(epPercent) && !Boolean.TRUE.equals(nativePatched)) {
            throw new IllegalStateException("EP cost " + epPercent + "% needs the Tensura cost patch, which is not applied");
        }
        if (needsPatch(soulPercent) && Boolean.FALSE.equals(mysticismPatched)) {
            throw new IllegalStateException("Soul energy cost " + soulPercent + "% needs the Mysticism cost patch, which is not applied");
        }
    }

    private static boolean needsPatch(double percent) {
        // Exact comparison: 99.99 still needs the patch.
        return percent != 0.0D && percent != 100.0D;
    }

    public static double epCost(double cost, Object instance, Object entity) {
        Scope scope = AcquisitionRefundContext.current(entity);
        // Example: a cost of 400 at 50 percent gives 200, and at 150 percent gives 600.
        return scope == null ? cost : cost * scope.epPercent / 100.0D;
    }

    public static double soulEnergyCost(double cost, Object instance, Object entity) {
        Scope scope = AcquisitionRefundContext.current(entity);
        return scope == null ? cost : cost * scope.soulPercent / 100.0D;
    }

    /** Mysticism's own records of the cost paid with soul energy follow the scaled price. */
    public static double refundCost(double cost, Object instance, Object entity, int channel) {
        return soulEnergyCost(cost, instance, entity);
    }

    /** Removal gives back the soul energy a book learning took, once; other skills keep Mysticism's amount. */
    public static double refundSoulEnergy(double amount, Object instance, Object entity) {
        class_2487 tag = (class_2487) call(instance, "getOrCreateTag");
        if (!tag.method_10545(PAID_SOUL_ENERGY)) {
            return amount;
        }
        double paid = tag.method_10574(PAID_SOUL_ENERGY);
        // Zeroed rather than removed, so a later removal returns 0 instead of Mysticism's own
        // amount.
        tag.method_10549(PAID_SOUL_ENERGY, 0.0D);
        return paid;
    }

    public static double beforeMaximumDebit(class_1324 maximum, Object instance, Object entity) {
        // Value before the debit; afterMaximumDebit subtracts the value after it to get the amount
        // taken.
        return maximum.method_6201();
    }

    public static void afterMaximumDebit(class_1324 maximum, double before, Object instance, Object entity) {
        Scope scope = AcquisitionRefundContext.current(entity);
        if (scope != null) {
            double debit = before - maximum.method_6201();
            // Example: 1,000,000 before and 990,000 after records 10,000. The undo adds it to the
            // value at undo time, so later changes stay.
            scope.maximumDebit += debit;
            scope.undo.push(() -> maximum.method_6192(maximum.method_6201() + debit));
        }
    }

    public static double beforeMagiculeDebit(Object existence, Object instance, Object entity) {
        return number(existence, "getMagicule");
    }

    /**
     * The second write holds current magicule within the lowered maximum. When the two debits then
     * differ the charge is refused: the throw fails the learning and the scope gives all back.
     */
    public static void afterMagiculeDebit(Object existence, double before, Object instance, Object entity) {
        Scope scope = AcquisitionRefundContext.current(entity);
        if (scope == null) {
            return;
        }
        double debit = before - number(existence, "getMagicule");
        scope.magiculeDebit += debit;
        scope.undo.push(() -> call(existence, "setMagicule", number(existence, "getMagicule") + debit));
        // Compared only at the second write; later writes are not checked. The 1e-6 tolerance
        // covers rounding.
        if (++scope.magiculeWrites == 2 && Math.abs(scope.magiculeDebit - scope.maximumDebit) > 1.0E-6D) {
            throw new IllegalStateException("Maximum and current magicule debits differ: "
                    + scope.maximumDebit + " / " + scope.magiculeDebit);
        }
    }

    public static double beforeSoulEnergyDebit(Object soul, Object instance, Object entity) {
        return number(soul, "getSoulEnergy");
    }

    /**
     * The amount taken is kept on the instance the storage keeps, so removal refunds exactly that:
     * Tensura completes a stored instance still being learned and drops the new one.
     */
    public static void afterSoulEnergyDebit(Object soul, double before, Object instance, Object entity) {
        Scope scope = AcquisitionRefundContext.current(entity);
        if (scope != null) {
            double debit = before - number(soul, "getSoulEnergy");
            // Pushed before the tag removal, so on undo the tag goes first and then the energy
            // comes back.
            scope.undo.push(() -> call(soul, "increaseSoulEnergy", debit));
            // Falls back to the new instance when the storage keeps none for this skill.
            Object kept = SkillGrantCompat.storedInstanceQuietly(scope.target, scope.skill);
            class_2487 tag = (class_2487) call(kept != null ? kept : instance, "getOrCreateTag");
            tag.method_10549(PAID_SOUL_ENERGY, debit);
            scope.undo.push(() -> tag.method_10551(PAID_SOUL_ENERGY));
        }
    }

    private static double number(Object target, String getter) {
        // The getter must return a Number; a null or other type throws here.
        return ((Number) call(target, getter)).doubleValue();
    }

    /** Public method by name and argument count; Tensura and Mysticism are only reached by reflection. */
    private static Object call(Object target, String name, Object... args) {
        try {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(target, args);
                }
            }
            throw new NoSuchMethodException(target.getClass().getName() + "." + name);
        } catch (ReflectiveOperationException e) {
            // Every reflective failure, a missing method included, surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
