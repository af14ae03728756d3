/*
 * Holds the suspended state of CallMediaManager.setScreenShareEnabled: an Intent, a mutex, a
 * started flag, a step counter, the last result and the resume label.
 */
package app.call4;

import android.content.Intent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class IntentContinuation extends ContinuationImpl {
    public Intent intent;
    public Mutex mutex;
    public boolean started;
    public int step;
    public Object result;
    public int label;
    public final CallMediaManager owner;

    public IntentContinuation(CallMediaManager callMediaManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callMediaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-entering with this continuation resumes setScreenShareEnabled from its saved label.
        return this.owner.setScreenShareEnabled(false, null, this);
    }
}
