/*
 * Delivers one float level to a WebRtcCallSession's onAudioLevel callback as a boxed Float when
 * run, and drops it if the session has been disposed by then.
 */
package app.call4;

public final class AudioLevelRunnable implements Runnable {
    public final WebRtcCallSession session;
    public final float level;

    public AudioLevelRunnable(WebRtcCallSession webRtcCallSession, float f) {
        this.session = webRtcCallSession;
        this.level = f;
    }

    @Override
    public final void run() {
        WebRtcCallSession webRtcCallSession = this.session;
        float f = this.level;
        if (!webRtcCallSession.disposed) {
            webRtcCallSession.onAudioLevel.invoke(Float.valueOf(f));
        }
    }
}
