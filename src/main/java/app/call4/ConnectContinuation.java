/*
 * Holds the suspended state of CallMediaManager.join: two flags, the last result and the resume
 * label.
 */
package app.call4;

import java.net.URISyntaxException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectContinuation extends ContinuationImpl {
    public boolean started;
    public boolean pending;
    public Object result;
    public int label;
    public final CallMediaManager owner;

    public ConnectContinuation(CallMediaManager callMediaManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callMediaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label marks the next join call as a resume, so join continues
        // from the saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.join(null, null, false, false, this);
    }
}
