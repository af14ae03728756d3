/*
 * Turns untyped call-engine callbacks into ChatViewModel updates and signaling messages. invoke
 * casts obj to the type that kind implies: IceCandidate for 0 and 8, nullable VideoTrack for 1, 2,
 * 9 and 10, String for 3, 5, 6, 7 and 11, and Float for 4 and the rest. Every branch except 5, 6
 * and 7 first compares call.activeCallId with callId and does nothing on a mismatch, so events for
 * a call that is no longer active are dropped. Messages to the peer go out as JSON through
 * call.signalingClient and are skipped when it is null.
 */
package app.media2

import app.chat2.OutboxSyncSocket
import app.chat2.Session
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.VideoTrack

// Handles one kind of WebRTC event for the call identified by callId, chosen by kind.
class CallSignalCallback(
    val call: ChatViewModel,
    val callId: String,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * Each branch casts before checking callId, so an obj of the wrong type, or a null where a
     * non-null type is cast, throws even for an inactive call.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val candidate = obj as IceCandidate
                if (call.activeCallId == callId) {
                    val socket: OutboxSyncSocket? = call.signalingClient
                    if (socket != null) {
                        // A missing sdpMid is sent as "0"; e.g. a candidate with sdpMid null and
                        // sdpMLineIndex 0 yields sdp_mid "0" and sdp_mline_index 0, alongside
                        // call_id and the candidate string.
                        socket.send("call.ice", payload = JSONObject().put("call_id", callId).put("candidate", candidate.sdp).put("sdp_mid", candidate.sdpMid ?: "0").put("sdp_mline_index", candidate.sdpMLineIndex))
                    }
                }
            }
            1 -> {
                // The nullable cast lets a null track through to setLocalVideoTrack unchanged.
                val track = obj as VideoTrack?
                if (call.activeCallId == callId) {
                    call.setLocalVideoTrack(track)
                }
            }
            2 -> {
                val track = obj as VideoTrack?
                if (call.activeCallId == callId) {
                    call.setRemoteVideoTrack(track)
                }
            }
            3 -> {
                val message = obj as String
                if (call.activeCallId == callId) {
                    call.setStatusMessage(message)
                }
            }
            4 -> {
                val level = obj as Float
                if (call.activeCallId == callId) {
                    call.remoteAudioLevel.floatValue = level
                }
            }
            // Here there is no activeCallId check; call.answer carries the SDP, and
            // flushPendingIceCandidates runs afterwards whether or not a socket existed to send
            // the answer.
            5 -> {
                val sdp = obj as String
                val socket: OutboxSyncSocket? = call.signalingClient
                if (socket != null) {
                    socket.send("call.answer", payload = JSONObject().put("call_id", callId).put("sdp", sdp))
                }
                call.flushPendingIceCandidates()
            }
            6 -> {
                val sdp = obj as String
                call.startDirectChat(callId, sdp)
            }
            7 -> {
                val sdp = obj as String
                val session: Session? = call.getActiveCall()
                if (session != null) {
                    // If getActiveCall() returns null, the SDP is dropped without any message.
                    call.launchOnIo(session, CallActionCoroutine(call, session, callId, sdp, null, 1))
                }
            }
            8 -> {
                val candidate = obj as IceCandidate
                if (call.activeCallId == callId) {
                    val payload = JSONObject().put("call_id", callId).put("candidate", candidate.sdp).put("sdp_mid", candidate.sdpMid ?: "0").put("sdp_mline_index", candidate.sdpMLineIndex)
                    // The candidate is sent at once only when isMuted2 is true; otherwise the
                    // already built payload waits in pendingDownloads.
                    if (call.isMuted2) {
                        val socket: OutboxSyncSocket? = call.signalingClient
                        if (socket != null) {
                            socket.send("call.ice", payload = payload)
                        }
                    } else {
                        // Held back until the call can send them
                        call.pendingDownloads.add(payload)
                    }
                }
            }
            // Kinds 9, 10 and 11 repeat the handling of 1, 2 and 3.
            9 -> {
                val track = obj as VideoTrack?
                if (call.activeCallId == callId) {
                    call.setLocalVideoTrack(track)
                }
            }
            10 -> {
                val track = obj as VideoTrack?
                if (call.activeCallId == callId) {
                    call.setRemoteVideoTrack(track)
                }
            }
            11 -> {
                val message = obj as String
                if (call.activeCallId == callId) {
                    call.setStatusMessage(message)
                }
            }
            else -> {
                // else covers kind 12 and every value not listed, negatives included, and handles
                // it like kind 4.
                val level = obj as Float
                if (call.activeCallId == callId) {
                    call.remoteAudioLevel.floatValue = level
                }
            }
        }
    }
}
