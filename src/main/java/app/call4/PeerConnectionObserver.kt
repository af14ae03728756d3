/*
 * Receives WebRTC peer-connection callbacks for one call session and forwards the few it acts on.
 * ICE connection state names are stored on the session. Reaching CONNECTED or COMPLETED posts a
 * DeferredTask to the session's main handler, and each local ICE candidate is posted there wrapped
 * in a DispatchTask. Remote tracks go to WebRtcCallSession.onRemoteTrack, and removing the current
 * remote receiver clears the remote video; the other callbacks do nothing.
 */
package app.call4

import app.media.DispatchTask
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import tasks.DeferredTask

class PeerConnectionObserver(
    val call: WebRtcCallSession
) : PeerConnection.Observer {
    override fun onSignalingChange(state: PeerConnection.SignalingState) = Unit

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        // Every state, including FAILED or CLOSED, overwrites the previous value as its enum name
        // string.
        call.state = state.name
        if (state == PeerConnection.IceConnectionState.CONNECTED ||
            state == PeerConnection.IceConnectionState.COMPLETED
        ) {
            // COMPLETED can follow CONNECTED, so this task may be posted more than once per
            // connection.
            call.mainHandler.post(DeferredTask(call, 5))
        }
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit

    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) = Unit

    override fun onIceCandidate(candidate: IceCandidate) {
        call.mainHandler.post(DispatchTask(29, call, candidate))
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit

    override fun onAddStream(stream: MediaStream) = Unit

    override fun onRemoveStream(stream: MediaStream) = Unit

    override fun onDataChannel(channel: DataChannel) = Unit

    override fun onRenegotiationNeeded() = Unit

    /**
     * This and onTrack both route into onRemoteTrack, which may therefore see the same receiver
     * more than once.
     */
    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) =
        WebRtcCallSession.onRemoteTrack(call, receiver)

    override fun onRemoveTrack(receiver: RtpReceiver) {
        // Identity check: only the receiver the session currently holds clears the video, and
        // removal of any other track is ignored.
        if (receiver === call.remoteReceiver) call.setRemoteVideoTrack(null, null)
    }

    override fun onTrack(transceiver: RtpTransceiver) =
        WebRtcCallSession.onRemoteTrack(call, transceiver.receiver)
}
