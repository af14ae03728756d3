/*
 * Tears down a WebRtcCallSession's call. The two-argument constructor always builds the full
 * teardown (classId 3), which runs seventeen steps in a fixed order. classIds 0 to 2 are its last
 * three steps and undo audio settings only when captured is true: they restore the speakerphone,
 * set the AudioManager back to previousAudioMode, and abandon the stored audio focus request.
 */
package app.call4;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeardownTask implements Function0 {
    public final int classId;
    public final WebRtcCallSession session;
    public final boolean captured;

    public TeardownTask(WebRtcCallSession webRtcCallSession, boolean z) {
        int i = 3;
        this.classId = i;
        this.session = webRtcCallSession;
        this.captured = z;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                if (this.captured && this.session.audio != null) {
                    this.session.restoreSpeakerphone();
                }
                return Unit.INSTANCE;
            case 1:
                if (this.captured) {
                    AudioManager manager = this.session.audio;
                    if (manager != null) {
                        manager.setMode(this.session.previousAudioMode);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                if (this.captured) {
                    AudioManager manager2 = this.session.audio;
                    if (manager2 != null) {
                        AudioFocusRequest request = this.session.audioFocusRequest;
                        if (request != null) {
                            manager2.abandonAudioFocusRequest(request);
                        }
                    }
                }
                return Unit.INSTANCE;
            // Any classId other than 0 to 2 also reaches the full teardown.
            default:
                // Order: CallTask steps, a no-op, two more CallTask steps, then release of the
                // audio device module, the PeerConnectionFactory and the EGL context, and last the
                // three audio restore steps.
                Function0[] tasks = {new CallTask(this.session, 17), new CallTask(this.session, 0), new CallTask(this.session, 1), new CallTask(this.session, 2), new CallTask(this.session, 3), new CallTask(this.session, 4), new CallTask(this.session, 5), new CallTask(this.session, 6), (Function0) () -> Unit.INSTANCE, new CallTask(this.session, 7), new CallTask(this.session, 28), new WebRtcReleaseTask(this.session, 3), new WebRtcReleaseTask(this.session, 4), new WebRtcReleaseTask(this.session, 5), new TeardownTask(this.captured, this.session, 0), new TeardownTask(this.captured, this.session, 1), new TeardownTask(this.captured, this.session, 2)};
                // Run every teardown step; a failing step must not stop the rest.
                for (int i = 0; i < 17; i++) {
                    // The bound of 17 must match the tasks array length, so adding or removing a
                    // step means changing both.
                    Function0 function0 = tasks[i];
                    try {
                        function0.invoke();
                    } catch (Throwable unused) {
                    }
                }
                return Unit.INSTANCE;
        }
    }

    public TeardownTask(boolean z, WebRtcCallSession webRtcCallSession, int i) {
        this.classId = i;
        this.captured = z;
        this.session = webRtcCallSession;
    }
}
