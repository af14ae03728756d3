/*
 * Starts outgoing calls. For group calls, the call config is fetched off the main thread and the
 * call is checked to still be current; an encrypted conversation gets its call key sent first, and
 * then the invite goes out over the socket. For one-to-one calls, ICE servers are fetched, a
 * WebRTC session is built, and the outgoing call is started on the main thread.
 */
package app.media2

import app.call4.CallKeyManager
import app.call4.RtcConfig
import app.call4.WebRtcCallSession
import app.chat2.Conversation
import app.chat2.Session
import app.chat2.SessionEpochOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.PeerConnection
import java.io.IOException
import java.util.concurrent.CancellationException

suspend fun ChatViewModel.groupCallInviteJob(
    target: SessionEpochOwner,
    callId: String,
    conversation: Conversation,
    video: Boolean,
    session: Session,
) {
    // Every failure except cancellation lands in the catch below.
    try {
        val config = withContext(Dispatchers.IO) { fetchCallConfig(session) }
        // Only act if this call is still the one the user is placing
        if (isCurrentSession(target) && activeCallId == callId) {
            val livekitUrl = config.optJSONObject("livekit")?.optString("url")
            // optString gives an empty string for a missing key, so the blank check also covers an
            // absent url.
            if (livekitUrl == null || livekitUrl.isBlank()) {
                throw IllegalStateException("Grup görüşmesi sunucusu yapılandırılmamış")
            }
            // The key is stored and signalled before the invite, so it is sent ahead of the
            // invite.
            if (conversation.encrypted) {
                val key = CallKeyManager.generateCallKey()
                CallKeyManager.storeKey(callId, key)
                sendCallSignal("callkey", CallKeyManager.buildKeyPayload(callId, key), conversation)
            }
            // The invite carries an empty sdp, with sfu and group set to true. A null socket
            // counts as not sent and becomes an IOException.
            val sent = socket?.send(
                "call.invite", callId,
                JSONObject().put("call_id", callId).put("conversation_id", conversation.id)
                    .put("media", if (video) "video" else "audio").put("sdp", "").put("sfu", true).put("group", true)
            ) ?: false
            if (!sent) throw IOException("Bağlantı yok — arama gönderilemedi")
        }
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working, since Kotlin's CancellationException is
        // this same type.
        throw e
    } catch (e: Exception) {
        // The state is reset only if the user has not already moved to another call or session.
        if (isCurrentSession(target) && activeCallId == callId) {
            setCallActive(false)
            showMessage("Grup görüşmesi başlatılamadı. Sunucu bağlantısını kontrol et.")
        }
    }
}

suspend fun ChatViewModel.startCallSession(
    session: Session,
    video: Boolean,
    callId: String,
    target: SessionEpochOwner,
    conversation: Conversation,
) {
    val iceFx: List<PeerConnection.IceServer> = try {
        // A missing ice_servers array becomes an empty list rather than an error.
        RtcConfig.toIceServers(api.callApi("/v1/calls/ice", session.sessionId).optJSONArray("ice_servers") ?: JSONArray())
    } catch (e: Exception) {
        // Fall back to public STUN servers when the server list can't be fetched
        listOf(
            PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
            PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer(),
        )
    }
    val sess = try {
        // Callback kinds 8 to 11 are separate handlers bound to this callId.
        WebRtcCallSession(
            appContext, video, iceFx,
            CallSignalCallback(this, callId, 8),
            { onCallStateChanged(callId, "CONNECTED") },
            CallSignalCallback(this, callId, 9),
            CallSignalCallback(this, callId, 10),
            CallSignalCallback(this, callId, 11),
            { _ -> },
        )
    } catch (e: Exception) {
        // If construction fails, setup failure is reported on Main and nothing else runs.
        withContext(Dispatchers.Main) { onCallSetupFailed(target, callId) }
        return
    }
    // The outgoing-call starter runs with the Main coroutine scope.
    withContext(Dispatchers.Main) { StartOutgoingCall(this@startCallSession, target, callId, sess, video, conversation)(this) }
}
