/*
 * Continuation for owner.y on a p1.v_2 instance: each resume stores the result, sets the top bit
 * of state and calls y again with this object.
 */
package app.chat2;

import p1.v_2;

public final class SyncStepTwoContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int state;
    public final v_2 owner;

    public SyncStepTwoContinuation(v_2 captchaClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation2) {
        super(continuation2);
        this.owner = captchaClient;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.y(this);
    }
}
