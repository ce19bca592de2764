/*
 * Drives SkillGrantFlow.run with lambdas for the native learning call, the storage check and the
 * direct insert. storage replays a scripted list of Presence values, so each case fixes what
 * storage reports before and after the attempt.
 */
package com.garvelia.tensura_skill_books.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.garvelia.tensura_skill_books.util.SkillGrantFlow.Presence;
import com.garvelia.tensura_skill_books.util.SkillGrantFlow.Result;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules every grant rests on: storage decides, and fallbacks never overwrite learning progress. */
class SkillGrantFlowTest {
    private static SkillGrantFlow.Storage storage(Presence... states) {
        Deque<Presence> queue = new ArrayDeque<>(List.of(states));
        // Each poll removes the head until one value is left, which is then returned on every
        // later call. With ABSENT then LEARNED, the first check sees ABSENT and all later ones see
        // LEARNED.
        return () -> queue.size() > 1 ? queue.poll() : queue.peek();
    }

    @Test
    void nativePathTrustsStorageAndFallsBackOnlyWhenAbsentAndAllowed() throws Exception {
        IllegalStateException refused = new IllegalStateException("refused");
        SkillGrantFlow.Attempt fails = () -> { throw refused; };
        SkillGrantFlow.Attempt inserts = () -> true;

        assertEquals(Result.SUCCESS, SkillGrantFlow.run(false, () -> true, storage(Presence.LEARNED), inserts).result());
        // A native "true" with nothing stored is not believed; without the fallback it is rejected.
        assertEquals(Result.REJECTED, SkillGrantFlow.run(false, () -> true, storage(Presence.ABSENT), inserts).result());
        // Native learning throws and storage first says ABSENT, so the fallback insert runs and
        // the next check sees LEARNED. The thrown exception is kept as nativeFailure.
        SkillGrantFlow.Outcome fallback = SkillGrantFlow.run(true, fails,
                storage(Presence.ABSENT, Presence.LEARNED), inserts);
        assertEquals(Result.SUCCESS, fallback.result());
        assertSame(refused, fallback.nativeFailure());
        // LEARNING in storage rejects the fallback, so progress is not replaced; LEARNED gives
        // ALREADY_HAS.
        assertEquals(Result.REJECTED, SkillGrantFlow.run(true, fails, storage(Presence.LEARNING), inserts).result());
        assertEquals(Result.ALREADY_HAS, SkillGrantFlow.run(true, fails, storage(Presence.LEARNED), inserts).result());
    }

    @Test
    void directPathNeverTouchesNativeLearning() throws Exception {
        // Throws if run ever calls it, so passing shows the direct path skips native learning.
        SkillGrantFlow.Attempt nativeLearning = () -> { throw new AssertionError("native learning ran"); };
        assertEquals(Result.SUCCESS, SkillGrantFlow.run(true, false, nativeLearning,
                storage(Presence.ABSENT, Presence.LEARNED), () -> true).result());
        assertEquals(Result.REJECTED, SkillGrantFlow.run(true, false, nativeLearning,
                storage(Presence.LEARNING), () -> true).result());
        // An insert returning false while storage stays ABSENT is rejected.
        assertEquals(Result.REJECTED, SkillGrantFlow.run(true, false, nativeLearning,
                storage(Presence.ABSENT), () -> false).result());
    }
}
