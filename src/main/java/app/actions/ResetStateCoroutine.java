/*
 * A coroutine body that sets a captured MutableState to Boolean.FALSE when run. Both kinds take
 * the same steps, calling AccountScreenKt.getLocalChatStyle and then writing FALSE, so the kind
 * only carries through copying by create. invoke makes that copy and runs it straight away. The
 * body has no suspension point, so the state is FALSE by the time invoke returns Unit.
 */
package app.actions;

import kotlinx.coroutines.CoroutineScope;

public final class ResetStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState state;
    public final int kind;

    /**
     * Any kind is accepted: 0 selects the first branch and every other value the second, with
     * identical effect.
     */
    public ResetStateCoroutine(androidx.compose.runtime.MutableState state, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new ResetStateCoroutine(this.state, continuation, 0);
            default:
                return new ResetStateCoroutine(this.state, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0:
                ResetStateCoroutine resetStateCoroutine = (ResetStateCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // Runs the fresh copy rather than this instance, so this instance's own state is
                // never advanced.
                resetStateCoroutine.invokeSuspend(unit);
                return unit;
            default:
                ResetStateCoroutine resetStateCoroutine2 = (ResetStateCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                resetStateCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                androidx.compose.runtime.ProvidableCompositionLocal compositionLocal = AccountScreenKt.getLocalChatStyle();
                // Unconditional: unlike ResetFlagCoroutine there is no enabled check, so a state
                // already holding FALSE is written again with the same value.
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                androidx.compose.runtime.ProvidableCompositionLocal compositionLocal2 = AccountScreenKt.getLocalChatStyle();
                // Same write as kind 0.
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
        }
    }
}
