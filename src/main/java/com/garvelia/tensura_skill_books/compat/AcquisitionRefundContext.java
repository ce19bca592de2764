package com.garvelia.tensura_skill_books.compat;

import com.garvelia.tensura_skill_books.util.SkillGrantCompat;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1309;

/**
 * The book learning the cost hooks act on, open on the learning thread only while the native
 * learning runs. Debits taken in it are given back when it closes without the skill learned.
 */
public final class AcquisitionRefundContext {
    /**
     * One scope per thread; opening a second replaces the first without closing it, so its debits
     * would never be undone.
     */
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    private AcquisitionRefundContext() {
    }

    /**
     * Meant for try-with-resources around the native learning; hooks act only while this scope is
     * current.
     */
    public static Scope open(class_1309 target, Object skill, double epPercent, double soulPercent) {
        Scope scope = new Scope(target, skill, epPercent, soulPercent);
        CURRENT.set(scope);
        return scope;
    }

    /** The open scope learning for this entity, or null. */
    static Scope current(Object entity) {
        Scope scope = CURRENT.get();
        // Identity check: a hook fired on this thread for another entity sees no scope and is
        // charged the full price.
        return scope != null && scope.target == entity ? scope : null;
    }

    public static final class Scope implements AutoCloseable {
        final class_1309 target;
        final Object skill;
        final double epPercent;
        final double soulPercent;
        /** Newest first, so undoing runs in reverse order of the debits. */
        final Deque<Runnable> undo = new ArrayDeque<>();
        double maximumDebit;
        double magiculeDebit;
        int magiculeWrites;

        private Scope(class_1309 target, Object skill, double epPercent, double soulPercent) {
            this.target = target;
            this.skill = skill;
            this.epPercent = epPercent;
            this.soulPercent = soulPercent;
        }

        @Override
        public void close() {
            // Cleared before undoing, so any hook that fires during the refund finds no scope and
            // records nothing.
            CURRENT.remove();
            // A learned skill keeps every debit; otherwise all of them are given back.
            if (!undo.isEmpty() && !SkillGrantCompat.hasSkillQuietly(target, skill)) {
                undo.forEach(Runnable::run);
            }
        }
    }
}
