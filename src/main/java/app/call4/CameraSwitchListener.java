/*
 * Turns the result of a WebRTC camera switch into work for an ActionDispatcher. Success dispatches
 * a CaptureAction carrying the session, the reported boolean and the callback. An error dispatches
 * CallbackTask id 7, which reports FALSE through the callback via runOnMain unless the session is
 * disposed.
 */
package app.call4;

import org.webrtc.CameraVideoCapturer;

import app.actions.CaptureAction;
import kotlin.jvm.functions.Function2;

public final class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {
    public final ActionDispatcher dispatcher;
    public final WebRtcCallSession session;
    public final Function2 callback;

    public CameraSwitchListener(ActionDispatcher dispatcher, WebRtcCallSession webRtcCallSession, Function2 callback) {
        this.dispatcher = dispatcher;
        this.session = webRtcCallSession;
        this.callback = callback;
    }

    @Override
    public final void onCameraSwitchDone(boolean z) {
        this.dispatcher.dispatch(new CaptureAction(this.session, z, this.callback));
    }

    @Override
    public final void onCameraSwitchError(String str) {
        this.dispatcher.dispatch(new CallbackTask(this.session, this.callback, 7));
    }
}
