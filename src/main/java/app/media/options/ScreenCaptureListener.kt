package app.media.options

import android.media.projection.MediaProjection
import app.call4.WebRtcCallSession

/** Screen projection of a call: when the system stops it, [onStop] runs on the main thread. */
class ScreenCaptureListener(val session: WebRtcCallSession, val onStop: () -> Any?) : MediaProjection.Callback() {
    override fun onStop() {
        session.runOnMain { if (!session.disposed) onStop.invoke() }
    }
}
