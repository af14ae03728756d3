package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Kind 3 of the R8-merged PlaybackCheckCoroutine, moved here whole: its owner and state are foundation's scroll
 * internals under R8 names (z1.o1_2, z1.q1_2), with no public form. The other kinds run; this one throws there.
 */
final class PlaybackCheckCoroutineRest {
    private PlaybackCheckCoroutineRest() {}

    static Continuation create(PlaybackCheckCoroutine self, Object value, Continuation completion) {
                PlaybackCheckCoroutine copy3 = new PlaybackCheckCoroutine(self.time, completion);
                copy3.owner = value;
                return copy3;
    }

    static Object invoke(PlaybackCheckCoroutine self, Object scope, Object completion) {
                PlaybackCheckCoroutine copy3 = (PlaybackCheckCoroutine) self.create((z1.o1_2) scope, (Continuation) completion);
                Unit unit3 = Unit.INSTANCE;
                copy3.invokeSuspend(unit3);
                return unit3;
    }

    static Object invokeSuspend(PlaybackCheckCoroutine self, Object result) {
                Unit unit = Unit.INSTANCE;
                long time = self.time;
                CoroutineSingletons suspended4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                z1.o1_2 scopeOwner = (z1.o1_2) self.owner;
                z1.q1_2 state = scopeOwner.a;
                z1.q1_2.a(state, state.j, time, 1);
                return unit;
    }
}
