/*
 * Holds the suspended state of CallHelpers.runWithBackoff: attempt, count and index counters, the
 * success and error callbacks, a state value, the last result and the resume label.
 */
package app.call4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class RecoveryContinuation extends ContinuationImpl {
    public int attempt;
    public int count;
    public int index;
    public Function1 onError;
    public Function1 onSuccess;
    public Object result;
    public int state;
    public int label;

    public RecoveryContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-entry goes through the CallHelpers singleton, as this continuation has no owner
        // instance.
        return CallHelpers.INSTANCE.runWithBackoff(null, null, this);
    }
}
