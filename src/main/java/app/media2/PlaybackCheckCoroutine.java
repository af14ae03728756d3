/*
 * Backs four small suspend lambdas that share one class. Kinds 0 and 1 yield true only if time
 * still matches the owner's last update time and no call is active. Kind 2 clears the owner's busy
 * flag only if time still matches its current session id. Kind 3 passes its scope's z1.q1_2, that
 * object's j and time to z1.q1_2.a. Every run goes through invoke, which builds a fresh instance
 * with create and calls invokeSuspend on it.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Four coroutine bodies selected by `kind`. None has a suspension point, so each finishes on its
 * first call. Kind 3 scrolls by `time` (a packed Offset) through foundation's ScrollingLogic (z1.q1_2,
 * a stand-in) as user input.
 */
public final class PlaybackCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final long time;
    /**
     * For kinds 0 to 2 this is the ChatViewModel given at construction. For kind 3, create sets it
     * to the scope value, a z1.o1_2.
     */
    public Object owner;

    public PlaybackCheckCoroutine(long time, Continuation completion) {
        super(2, completion);
        this.kind = 3;
        this.time = time;
    }

    public PlaybackCheckCoroutine(long time, ChatViewModel owner, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.time = time;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Kinds 0 to 2 copy the stored owner and ignore value, so only the default branch keeps
        // value and the receiver matters for kind 3 alone.
        switch (this.kind) {
            case 0:
                PlaybackCheckCoroutine copy0 = new PlaybackCheckCoroutine(this.time, (ChatViewModel) this.owner, completion, 0);
                return copy0;
            case 1:
                PlaybackCheckCoroutine copy1 = new PlaybackCheckCoroutine(this.time, (ChatViewModel) this.owner, completion, 1);
                return copy1;
            case 2:
                PlaybackCheckCoroutine copy2 = new PlaybackCheckCoroutine(this.time, (ChatViewModel) this.owner, completion, 2);
                return copy2;
            default:
                PlaybackCheckCoroutine copy3 = new PlaybackCheckCoroutine(this.time, completion);
                copy3.owner = value;
                return copy3;
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Kinds 0 and 1 return invokeSuspend's Boolean as the result, while kinds 2 and 3 discard
        // it and return Unit. Scope is cast to CoroutineScope for kinds 0 to 2 and to z1.o1_2
        // otherwise.
        switch (this.kind) {
            case 0:
                return ((PlaybackCheckCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((PlaybackCheckCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 2:
                PlaybackCheckCoroutine copy2 = (PlaybackCheckCoroutine) create((CoroutineScope) scope, (Continuation) completion);
                Unit unit2 = Unit.INSTANCE;
                copy2.invokeSuspend(unit2);
                return unit2;
            default:
                PlaybackCheckCoroutine copy3 = (PlaybackCheckCoroutine) create((z1.o1_2) scope, (Continuation) completion);
                Unit unit3 = Unit.INSTANCE;
                copy3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean matched = false;
        long time = this.time;
        switch (kind) {
            case 0:
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the coroutine is resumed with a failed result. Invoke always passes
                // Unit, so that path is not reached from invoke.
                ResultKt.throwOnFailure(result);
                ChatViewModel owner = (ChatViewModel) this.owner;
                // The result is true only when both checks hold, such as time 500 with a last
                // update of 500 and no active call. A newer update time or any active call gives
                // false.
                return time == owner.getLastUpdateTime() && owner.getActiveCall() == null ? true : matched;
            case 1:
                CoroutineSingletons suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ChatViewModel owner2 = (ChatViewModel) this.owner;
                return time == owner2.getLastUpdateTime() && owner2.getActiveCall() == null ? true : matched;
            case 2:
                CoroutineSingletons suspended3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ChatViewModel owner3 = (ChatViewModel) this.owner;
                // A later session id leaves busy untouched, so an older run cannot clear the flag
                // for a newer session.
                if (time == owner3.getCurrentSessionId()) {
                    owner3.setBusy(false);
                }
                return unit;
            default:
                CoroutineSingletons suspended4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                z1.o1_2 scopeOwner = (z1.o1_2) this.owner;
                z1.q1_2 state = scopeOwner.a;
                z1.q1_2.a(state, state.j, time, 1);
                return unit;
        }
    }
}
