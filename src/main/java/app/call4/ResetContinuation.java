/*
 * Holds the suspended state of CallMediaManager.setMicrophoneEnabled: a mutex, a started flag, a
 * step counter, the last result and the resume label.
 */
package app.call4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ResetContinuation extends ContinuationImpl {
    public Mutex mutex;
    public boolean started;
    public int step;
    public Object result;
    public int label;
    public final CallMediaManager owner;

    public ResetContinuation(CallMediaManager callMediaManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callMediaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks the re-entry as a resume from the saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.setMicrophoneEnabled(false, this);
    }
}
