/*
 * Holds the suspended state of CallMediaManager.setCameraEnabled: a LocalCameraTrack, a mutex, a
 * WebRTC SessionDescription, a started flag, a step counter, the last result and the resume label.
 */
package app.call4;

import app.media.options.LocalCameraTrack;
import livekit.org.webrtc.SessionDescription;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class JoinContinuation extends ContinuationImpl {
    public LocalCameraTrack answer;
    public Mutex mutex;
    public SessionDescription offer;
    public boolean started;
    public int step;
    public Object result;
    public int label;
    public final CallMediaManager owner;

    public JoinContinuation(CallMediaManager callMediaManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callMediaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the top bit set, setCameraEnabled treats the call as a resume from the saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.setCameraEnabled(false, this);
    }
}
