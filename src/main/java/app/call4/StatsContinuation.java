/*
 * Holds the suspended state of CallKeyManager.awaitKeyForCall, namely the awaited key, start time
 * and timeout, the last result and the resume label, and routes each resumption back into it.
 */
package app.call4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatsContinuation extends ContinuationImpl {
    public String key;
    public long startTime;
    public long timeout;
    public Object result;
    public int label;
    public final CallKeyManager owner;

    public StatsContinuation(CallKeyManager callKeyManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callKeyManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitKeyForCall(null, 0L, this);
    }
}
