package app.media;

import app.call4.WebRtcCallSession;

import org.webrtc.IceCandidate;

/**
 * Runs one of several deferred actions, chosen by {@link #taskId}, on {@link #target} with {@link #argument}.
 */
public final class DispatchTask implements Runnable {

    public final int taskId;
    public final Object target;
    public final Object argument;

    public DispatchTask(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case casts target and argument to fixed types, so a task built with the wrong pair
        // for its id fails with ClassCastException here. Any id outside 0–28, negative ones
        // included, falls to the default case.
        // Tasks 0-28 (CameraX's image-capture pipeline, the EGL renderer's release, LiveData and executor
        // internals) are in DispatchTaskRest.java.
        if (taskId >= 0 && taskId <= 28) {
            throw new IllegalArgumentException("DispatchTask task " + taskId);
        }
        switch (taskId) {
            default:
                WebRtcCallSession webRtcCallSession = (WebRtcCallSession) this.target;
                IceCandidate iceCandidate = (IceCandidate) this.argument;
                // Candidates that arrive after disposal are dropped.
                if (!webRtcCallSession.disposed) {
                    webRtcCallSession.getOnSignal().invoke(iceCandidate);
                    return;
                }
                return;
        }
    }
}
