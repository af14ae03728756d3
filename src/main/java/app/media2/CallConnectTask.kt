/*
 * Connects the device to a group call through the server. It first requests a join URL and token
 * on the IO dispatcher, then builds a CallMediaManager whose callbacks are bound to this call and
 * joins with the current video and loudspeaker settings. When acceptCall is set, it also sends the
 * answer over signaling and marks the call active. After each suspending step it checks that the
 * view model still holds the same connection and call, and returns quietly if not. Cancellation is
 * rethrown; any other failure ends the call and shows an error, but only while this call is still
 * current.
 */
package app.media2

import app.call4.CallHelpers
import app.call4.CallKeyManager
import app.call4.CallMediaManager
import app.chat2.OutboxSyncSocket
import app.chat2.Session
import app.chat2.SessionEpochOwner
import support.CallbackAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class CallConnectTask(
    private val viewModel: ChatViewModel,
    private val callRequest: SessionEpochOwner,
    private val callId: String,
    private val acceptCall: Boolean,
    private val signaling: Session,
) {
    suspend fun run() {
        try {
            val response =
                withContext(Dispatchers.IO) {
                    viewModel.apiClient.callApi("/v1/calls/sfu", signaling.sessionId, "POST", JSONObject().put("call_id", callId))
                }
            // The request suspends, so the user may have hung up or started another call in the
            // meantime; the task also stops if callConnected is not true.
            if (
                !viewModel.isCurrentConnection(callRequest) ||
                viewModel.activeCallId != callId ||
                !(viewModel.callConnected.value as Boolean)
            ) {
                return
            }
            val encryptionKey =
                if (viewModel.conversations.firstOrNull {
                        it.id == viewModel.conversationId
                    }?.isSecure == true
                ) {
                    // Only secure conversations wait for a key, for at most 8,000 ms; a null
                    // result raises an error that reaches the catch below and ends the call.
                    CallKeyManager.awaitKeyForCall(callId, 8_000L) ?: error("Şifreleme anahtarı alınamadı: aramayı başlatan cihaz anahtarı henüz göndermedi")
                } else {
                    null
                }
            val callSession =
                CallMediaManager(
                    context = viewModel.appContext,
                    onTilesChanged = CallbackAdapter(viewModel, callId, callRequest, 8) as (List<app.call4.GroupCallTile>) -> Unit,
                    onControlPipeChanged = GroupCallNotifier(0, viewModel, callId, callRequest),
                    onMediaPipeChanged = GroupCallNotifier(1, viewModel, callId, callRequest),
                    encryptionKey = encryptionKey,
                )
            viewModel.ongoingCall = callSession
            viewModel.setRinging(callSession.hasMultipleCameras)
            callSession.cameraRequester.level =
                q0.p_2.k(viewModel.elapsedTimer.intValue, 0, 2)
            callSession.join(
                response.getString("url"),
                response.getString("token"),
                viewModel.isVideoOn(),
                viewModel.isLoudspeakerOn(),
            )
            // Join also suspends, so the session is compared by identity: if a newer session has
            // replaced this one, this task must not change camera or answer state.
            if (
                !viewModel.isCurrentConnection(callRequest) ||
                viewModel.activeCallId != callId ||
                viewModel.ongoingCall !== callSession
            ) {
                return
            }
            viewModel.setCameraSwitching(false)
            if (acceptCall) {
                // This is the view model's current signaling client, which shadows the signaling
                // constructor parameter; that parameter is used only for its sessionId in the
                // request above.
                val signaling = viewModel.signalingClient
                if (
                    signaling == null ||
                    !signaling.send(
                        type = "call.answer",
                        payload = JSONObject().put("call_id", callId).put("sfu", true).put("sdp", ""),
                    )
                ) {
                    error("Signaling disconnected")
                }
                viewModel.setCallDirection("active")
                if (callId.isNotBlank()) {
                    // Both fields are written inside one block on CallHelpers.stateLock, so they
                    // change together.
                    synchronized(CallHelpers.stateLock) {
                        CallHelpers.pendingCallKey = callId
                        CallHelpers.callState = "active"
                    }
                }
                viewModel.startSync()
            }
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation is not handled as a connection failure and
            // does not end the call.
            throw error
        } catch (e: Exception) {
            // A failure that arrives after the user has moved on to another connection or call is
            // dropped, so it cannot end the newer call.
            if (viewModel.isCurrentConnection(callRequest) && viewModel.activeCallId == callId) {
                viewModel.endCall(true)
                viewModel.setErrorMessage("Grup görüşmesine bağlanılamadı. Tekrar deneyebilirsin.")
            }
        }
    }
}
