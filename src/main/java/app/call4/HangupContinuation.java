/*
 * Holds the suspended state of CallMediaManager.isFrontCameraActive: a camera track and a mutex,
 * its step counter, the last result and the resume label.
 */
package app.call4;

import app.media.options.LocalCameraTrack;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class HangupContinuation extends ContinuationImpl {
    public LocalCameraTrack gate;
    public Mutex mutex;
    public int step;
    public Object result;
    public int label;
    public final CallMediaManager owner;

    public HangupContinuation(CallMediaManager callMediaManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callMediaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks the re-entry as a resume from the saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.isFrontCameraActive(this);
    }
}
