/*
 * Adapts WebRTC's SDP callbacks to two handlers. Both successes go to onSuccess, with the
 * description for a create and null for a set. Both failures go to onFailure, and the error text
 * is dropped.
 */
package r0

import app.call4.WebRtcCallSession
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** Hands an SDP step's outcome to the main thread, unless the session was closed meanwhile. */
class SdpCallbackObserver(
    val session: WebRtcCallSession,
    val onSuccess: (Any?) -> Any?,
    val onFailure: () -> Unit,
    val kind: Int,
    val flag: Boolean
) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {
        // The check runs inside the posted block, so a session closed after posting but before the
        // block runs is skipped.
        session.runOnMain { if (!session.disposed) onSuccess(sdp) }
    }

    override fun onSetSuccess() {
        session.runOnMain { if (!session.disposed) onSuccess(null) }
    }

    override fun onCreateFailure(error: String) {
        session.runOnMain { if (!session.disposed) onFailure() }
    }

    override fun onSetFailure(error: String) {
        session.runOnMain { if (!session.disposed) onFailure() }
    }
}
