package app.call3

import app.call4.RtcConfig
import app.call4.WebRtcCallSession
import app.chat2.ChatScope
import app.chat2.Session
import app.common.FailureAction
import app.media2.CallSignalCallback
import app.media2.CallFailureBlock
import app.media2.ChatViewModel
import app.media2.RemoteOfferHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.PeerConnection

fun connect(
    viewModel: ChatViewModel,
    session: Session,
    videoEnabled: Boolean,
    callId: String,
    scope: ChatScope,
    payload: JSONObject
): suspend CoroutineScope.() -> Unit = connectBlock@{
    val iceServers = try {
        val ice = viewModel.apiClient.callApi("/v1/calls/ice", session.sessionId)
            .optJSONArray("ice_servers")
        // Only an exception switches to the STUN fallback. A response without "ice_servers" yields
        // an empty server list instead.
        RtcConfig.toIceServers(ice ?: JSONArray())
    } catch (_: Exception) {
        // Public STUN servers used when the ICE configuration can't be fetched.
        listOf(
            PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
            PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer()
        )
    }

    val callSession = try {
        WebRtcCallSession(
            viewModel.context,
            videoEnabled,
            iceServers,
            CallSignalCallback(viewModel, callId, 0),
            FailureAction(11),
            CallSignalCallback(viewModel, callId, 1),
            CallSignalCallback(viewModel, callId, 2),
            CallSignalCallback(viewModel, callId, 3),
            CallSignalCallback(viewModel, callId, 4)
        )
    } catch (_: Exception) {
        // If building the call session throws, the failure is reported on the main thread and the
        // remote offer is never handled.
        withContext(Dispatchers.Main, CallFailureBlock(viewModel, scope, callId, null, 0))
        return@connectBlock
    }
    withContext(
        Dispatchers.Main,
        RemoteOfferHandler(viewModel, scope, callId, callSession, videoEnabled, payload, null)
    )
}
