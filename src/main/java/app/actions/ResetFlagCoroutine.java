/*
 * A two-kind coroutine body that resets a MutableState when the captured enabled flag is false:
 * kind 0 stores null and kind 1 stores Boolean.FALSE. When enabled is true, neither kind writes
 * anything. invoke builds a copy through create and runs invokeSuspend directly, which finishes
 * without suspending and returns Unit.
 */
package app.actions;

import kotlinx.coroutines.CoroutineScope;

public final class ResetFlagCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState state;
    /**
     * A true value makes the body a no-op for both kinds.
     */
    public final boolean enabled;
    public final int kind;

    public ResetFlagCoroutine(boolean enabled, androidx.compose.runtime.MutableState state, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.enabled = enabled;
        this.state = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new ResetFlagCoroutine(this.enabled, this.state, continuation, 0);
            default:
                return new ResetFlagCoroutine(this.enabled, this.state, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0:
                ResetFlagCoroutine resetFlagCoroutine = (ResetFlagCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // The copy runs to completion inside this call because the body never suspends.
                resetFlagCoroutine.invokeSuspend(unit);
                return unit;
            default:
                ResetFlagCoroutine resetFlagCoroutine2 = (ResetFlagCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                resetFlagCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                if (!this.enabled) {
                    androidx.compose.runtime.ProvidableCompositionLocal compositionLocal = AccountScreenKt.getLocalChatStyle();
                    // Kind 0 clears to null, so the state it is given must accept null;
                    // getLocalChatStyle is called before the write.
                    this.state.setValue(null);
                }
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                if (!this.enabled) {
                    // Kind 1 writes FALSE rather than null; for example, a state holding TRUE
                    // reads FALSE afterwards when enabled is false.
                    this.state.setValue(Boolean.FALSE);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
