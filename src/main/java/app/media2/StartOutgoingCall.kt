/*
 * Attaches a prepared WebRTC session to the controller for an outgoing call, then asks its peer
 * connection for an offer. The session is kept only while the connection, room id and "outgoing"
 * direction still match and no other session is attached; otherwise it is closed and nothing else
 * changes. Once attached, its tracks, camera, ringing, mic and speaker state are synced with the
 * controller before createOffer. The offer's result goes through MultiActionCallback to a
 * CallResultHandler for this room.
 */
package app.media2

import app.action.MultiActionCallback
import app.call4.WebRtcCallSession
import app.chat2.Conversation
import app.chat2.SessionEpochOwner
import kotlinx.coroutines.CoroutineScope

class StartOutgoingCall(
    val controller: ChatViewModel,
    val target: SessionEpochOwner,
    val roomId: String,
    val peerSession: WebRtcCallSession,
    val videoEnabled: Boolean,
    val savedAddress: Conversation,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Drop the prepared session if the call moved on or another session is already attached.
        if (!controller.isCurrentConnection(target) || controller.activeCallId != roomId || controller.getCallDirection() != "outgoing") {
            peerSession.close()
            return
        }
        // A session that is already attached wins, and the newly prepared one is closed.
        if (controller.callSession != null) {
            peerSession.close()
            return
        }
        controller.callSession = peerSession
        val elapsed = controller.elapsedTimer.intValue
        // The camera's downscaler starts at the saved video enhancement level (elapsedTimer holds
        // it, 0..2), as the group call's camera does.
        peerSession.videoCallState?.rotationState = elapsed.coerceIn(0, 2)
        controller.cameraState.value = peerSession.egl.eglBaseContext
        controller.setLocalVideoTrack(peerSession.localVideoTrack)
        controller.setRemoteVideoTrack(peerSession.remoteVideoTrack)
        // The preview is on only if video was asked for and the session really has a local track.
        controller.setVideoPreview(videoEnabled && peerSession.localVideoTrack != null)
        controller.setCameraFacingFront(peerSession.started)
        controller.setRinging(peerSession.videoCapturing)
        controller.setCameraSwitching(false)
        // The mic track follows the current mute state; a missing audio track is skipped.
        peerSession.audioTrack?.setEnabled(!controller.micMuted.value)
        peerSession.setSpeakerphone(controller.isLoudspeakerOn())
        val flush = CallResultHandler(controller, roomId, savedAddress, videoEnabled, 1)
        // With no peer connection, no offer is created.
        peerSession.peerConnection?.createOffer(
            peerSession.setObserver(MultiActionCallback(9, peerSession, flush)),
            peerSession.createOfferConstraints(),
        )
    }
}
