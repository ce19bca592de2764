/*
 * Decides how a skill grant happens and checks the result against a storage presence probe,
 * instead of trusting the booleans returned by the attempts. When direct NBT is eligible, native
 * learning is skipped and only absent skills are inserted. Otherwise native learning runs first,
 * storage is probed again, and the NBT insert is tried only when the skill is still absent and the
 * fallback is allowed. A null presence value throws NullPointerException at every probe.
 */
package com.garvelia.tensura_skill_books.util;

import java.util.Objects;

/** Verifies the authoritative result of a learning operation. */
public final class SkillGrantFlow {

    public enum Presence {
        ABSENT,
        LEARNING,
        LEARNED
    }

    public enum Result {
        SUCCESS,
        ALREADY_HAS,
        REJECTED
    }

    /**
     * nativeFailure is set only when the native attempt threw a ReflectiveOperationException or a
     * RuntimeException. Errors from that attempt propagate to the caller.
     */
    public record Outcome(Result result, Exception nativeFailure) {
    }

    @FunctionalInterface
    public interface Attempt {
        boolean run() throws ReflectiveOperationException;
    }

    @FunctionalInterface
    public interface Storage {
        Presence presence() throws ReflectiveOperationException;
    }

    private SkillGrantFlow() {
    }

    /**
     * Works the same as the five-argument run with direct NBT disabled.
     */
    public static Outcome run(boolean fallbackEligible,
            Attempt nativeLearning,
            Storage storage,
            Attempt nbtInsertion) throws ReflectiveOperationException {
        return run(false, fallbackEligible, nativeLearning, storage, nbtInsertion);
    }

    public static Outcome run(boolean directNbtEligible,
            boolean fallbackEligible,
            Attempt nativeLearning,
            Storage storage,
            Attempt nbtInsertion) throws ReflectiveOperationException {
        // A skill that is still LEARNING is rejected without any insert.
        if (directNbtEligible) {
            Presence current = Objects.requireNonNull(storage.presence());
            if (current == Presence.LEARNED) {
                return new Outcome(Result.ALREADY_HAS, null);
            }
            return current == Presence.ABSENT
                    ? insert(storage, nbtInsertion, null)
                    : new Outcome(Result.REJECTED, null);
        }

        Exception failure = null;
        try {
            // Success needs both a true return and a non-ABSENT probe, so LEARNING also counts as
            // success here.
            if (nativeLearning.run()
                    && Objects.requireNonNull(storage.presence()) != Presence.ABSENT) {
                return new Outcome(Result.SUCCESS, null);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            failure = e;
        }

        // For example, if native learning returns true but the probe reads ABSENT and the fallback
        // is not allowed, this second probe reads ABSENT again and the result is REJECTED.
        Presence present = Objects.requireNonNull(storage.presence());
        if (present == Presence.LEARNED) {
            return new Outcome(Result.ALREADY_HAS, failure);
        }
        return present == Presence.ABSENT && fallbackEligible
                ? insert(storage, nbtInsertion, failure)
                : new Outcome(Result.REJECTED, failure);
    }

    /**
     * Exceptions from the insert or from its probe propagate. Any earlier native failure is
     * carried into the outcome.
     */
    private static Outcome insert(Storage storage, Attempt nbtInsertion, Exception failure)
            throws ReflectiveOperationException {
        return nbtInsertion.run()
                && Objects.requireNonNull(storage.presence()) != Presence.ABSENT
                ? new Outcome(Result.SUCCESS, failure)
                : new Outcome(Result.REJECTED, failure);
    }
}
