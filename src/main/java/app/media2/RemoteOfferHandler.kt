package app.media2

import app.call4.WebRtcCallSession
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.webrtc.SessionDescription

/**
 * The callee's built session takes the ringing call on the main thread (CallSession's connect): the invite's offer
 * is applied, the candidates held so far follow, and the answer goes back over the socket. A session for a call
 * that moved on is closed.
 */
class RemoteOfferHandler(
    private val viewModel: ChatViewModel,
    private val scope: CoroutineScope,
    private val callId: String,
    private val rtc: WebRtcCallSession,
    private val video: Boolean,
    private val payload: JSONObject,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (viewModel.activeCallId != callId || viewModel.callSession != null) {
            rtc.close()
            if (viewModel.activeCallId == callId) {
                viewModel.setErrorMessage("Görüşme başlatılamadı")
                viewModel.endCall(true)
            }
            return
        }
        viewModel.callSession = rtc
        viewModel.localVideoTrack.value = rtc.localVideoTrack
        val connection = rtc.peerConnection ?: return
        val offer = SessionDescription(SessionDescription.Type.OFFER, payload.optString("sdp"))
        connection.setRemoteDescription(rtc.setObserver({
            viewModel.flushPendingIceCandidates()
            connection.createAnswer(rtc.setObserver({ answer ->
                answer as SessionDescription
                connection.setLocalDescription(rtc.setObserver({
                    viewModel.signalingClient?.send("call.answer", payload = JSONObject().put("call_id", callId).put("sdp", answer.description))
                }), answer)
            }), rtc.createOfferConstraints())
        }), offer)
    }
}
