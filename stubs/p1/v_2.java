// Stands in for an R8-merged class under its R8 name p1.v_2. Its kind 14 is Compose ui-text's TypefaceRequestCache,
// which the app.font copies build once (FontCacheHolder) and use: b, the lock its readers and writers hold, and c,
// the LruCache of the last 16 resolved typefaces. Its other half, the suspend steps v and y that app.chat2's
// SyncStep continuations re-enter, is found nowhere: each is written as the least a step that resumes through its
// own continuation does (it gives way to the other coroutines once, then ends).
package p1;

import androidx.collection.LruCache;
import androidx.compose.ui.text.platform.SynchronizedObject;
import app.chat2.SyncStepContinuation;
import app.chat2.SyncStepTwoContinuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.YieldKt;

public final class v_2 {
    public final SynchronizedObject b = new SynchronizedObject();
    public final LruCache<Object, Object> c = new LruCache<>(16);

    public v_2(int kind) {
    }

    /** Step one: yields once, then ends. SyncStepContinuation re-enters it with the yield's result. */
    public final Object v(Continuation<? super Unit> continuation) {
        SyncStepContinuation step;
        if (continuation instanceof SyncStepContinuation && (((SyncStepContinuation) continuation).state & Integer.MIN_VALUE) != 0) {
            step = (SyncStepContinuation) continuation;
            step.state -= Integer.MIN_VALUE;
        } else {
            step = new SyncStepContinuation(this, (ContinuationImpl) continuation);
        }
        Object result = step.result;
        switch (step.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                step.state = 1;
                if (YieldKt.yield(step) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Step two: the same, re-entered through SyncStepTwoContinuation. */
    public final Object y(Continuation<? super Unit> continuation) {
        SyncStepTwoContinuation step;
        if (continuation instanceof SyncStepTwoContinuation && (((SyncStepTwoContinuation) continuation).state & Integer.MIN_VALUE) != 0) {
            step = (SyncStepTwoContinuation) continuation;
            step.state -= Integer.MIN_VALUE;
        } else {
            step = new SyncStepTwoContinuation(this, (ContinuationImpl) continuation);
        }
        Object result = step.result;
        switch (step.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                step.state = 1;
                if (YieldKt.yield(step) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
