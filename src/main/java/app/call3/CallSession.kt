/*
 * Builds suspend blocks for call setup and chat operations; each captures its arguments and, when
 * run, does its work through the view model's API client or a helper task, then reports the
 * outcome by dispatching an action. Call setup fetches ICE servers, builds a WebRTC session wired
 * to indexed signalling callbacks, and only then hands the remote offer to a handler on the main
 * dispatcher. Opening a conversation runs two IO steps in order, the first step's result feeding
 * the second. Sequenced emission reads a counter from the dispatcher so the sink and the posted
 * event share one number.
 */
package app.call3

import app.actions.ClearAndNotifyAction
import app.crypto.KeyStore
import app.media2.StateUpdateAction2
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import app.call.ActionTask
import app.call.ConversationLoadTask
import app.call4.RtcConfig
import app.call4.WebRtcCallSession
import app.chat2.ChatScope
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session
import app.media2.CallSignalCallback
import app.media2.CallFailureBlock
import app.media2.ChatViewModel
import app.media2.ConversationAction
import app.media2.ErrorMessageAction
import app.media2.ErrorReporter
import app.media2.OpenConversationAction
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
    // Only a thrown exception selects the STUN fallback; a response without "ice_servers" is
    // converted from an empty JSONArray instead.
    val iceServers = try {
        val ice = viewModel.apiClient.callApi("/v1/calls/ice", session.sessionId)
            .optJSONArray("ice_servers")
        RtcConfig.toIceServers(ice ?: JSONArray())
    } catch (_: Exception) {
        // Public STUN servers used when the ICE configuration can't be fetched.
        listOf(
            PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
            PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer()
        )
    }

    val callSession = try {
        // Five CallSignalCallback instances differ only by index 0 to 4, plus a lambda reporting
        // the CONNECTED state for this callId.
        WebRtcCallSession(
            viewModel.context,
            videoEnabled,
            iceServers,
            CallSignalCallback(viewModel, callId, 0),
            { viewModel.onCallStateChanged(callId, "CONNECTED") },
            CallSignalCallback(viewModel, callId, 1),
            CallSignalCallback(viewModel, callId, 2),
            CallSignalCallback(viewModel, callId, 3),
            CallSignalCallback(viewModel, callId, 4)
        )
    } catch (_: Exception) {
        // If the session can't be built, the failure block runs on Main and the remote offer is
        // never handled.
        withContext(Dispatchers.Main, CallFailureBlock(viewModel, scope, callId, null, 0))
        return@connectBlock
    }
    // The offer handler gets the session built above and the untouched payload, so it must run
    // after construction succeeds.
    withContext(
        Dispatchers.Main,
        RemoteOfferHandler(viewModel, scope, callId, callSession, videoEnabled, payload, null)
    )
}

fun createGroup(
    viewModel: ChatViewModel,
    session: Session,
    title: String,
    memberIds: List<String>,
    isChannel: Boolean
): suspend ChatScope.() -> Unit = {
    try {
        val group = viewModel.apiClient.createGroup(session.sessionId, title, memberIds, isChannel)
        // Success dispatches ConversationAction with code 3 and failure ErrorMessageAction with
        // code 13.
        viewModel.dispatchAction(this, ConversationAction(viewModel, group, 3))
    } catch (e: Exception) {
        viewModel.dispatchAction(this, ErrorMessageAction(viewModel, e, 13))
    }
}

fun openConversation(
    viewModel: ChatViewModel,
    session: Session,
    message: Message
): suspend ChatScope.() -> Unit = {
    try {
        // The lookup task runs first and the cast assumes it yields a Triple; its key and
        // createNew flag drive the load, while its label goes to OpenConversationAction. An
        // exception from either step becomes ErrorMessageAction with code 25.
        val (lookupKey, label, createNew) =
            withContext(Dispatchers.IO, ActionTask(viewModel, session, message, null, 17) as suspend CoroutineScope.() -> Triple<String, String, Boolean>)
        val conversation = withContext(
            Dispatchers.IO,
            ConversationLoadTask(createNew, viewModel, session, lookupKey, message, null)
        )
        viewModel.dispatchAction(this, OpenConversationAction(viewModel, conversation, label))
    } catch (e: Exception) {
        viewModel.dispatchAction(this, ErrorMessageAction(viewModel, e, 25))
    }
}

fun updateMembership(
    viewModel: ChatViewModel,
    session: Session,
    conversation: Conversation,
    userId: String,
    enabled: Boolean
): suspend ChatScope.() -> Unit = updateBlock@{
    val token = session.sessionId
    val conversationId = conversation.id
    try {
        // The enabled flag is passed through unchanged to removeMember.
        viewModel.apiClient.removeMember(token, conversationId, userId, enabled)
        // The signed-in user itself was affected.
        if (userId == session.user.id) {
            // When the signed-in user is the one affected, the locally held conversation is
            // dispatched with code 6 and no refresh is fetched.
            viewModel.dispatchAction(this, ConversationAction(viewModel, conversation, 6))
            return@updateBlock
        }
        // For anyone else, a fresh copy is fetched and dispatched keyed by conversationId with
        // code 7.
        val refreshed = viewModel.apiClient.getConversation(token, conversationId)
        ChatViewModel.dispatchConversationAction(
            viewModel, this, conversationId, ConversationAction(viewModel, refreshed, 7)
        )
    } catch (e: Exception) {
        // Errors from removal or refresh go through the same conversation-keyed dispatch.
        ChatViewModel.dispatchConversationAction(
            viewModel, this, conversationId, ErrorReporter(viewModel, e, 1)
        )
    }
}

/**
 * Takes the next sequence number, sends [value] to the sink and, if [notify] is set,
 * posts a sequenced event for it.
 */
fun emitWithSequence(
    sequence: Ref.IntRef,
    dispatcher: EventDispatcher,
    value: Any?,
    notify: Boolean
): suspend EventSink.() -> Unit = {
    val counter = dispatcher.sequenceCounter()
    sequence.element = (counter.state.counter as AtomicInteger).incrementAndGet()
    send(value)
    if (notify) {
        // A null value posts hash 0. The event reuses the number already stored in the ref, so if
        // the counter held 4, both the ref and the event carry 5.
        dispatcher.updates.post(SequencedEvent(value?.hashCode() ?: 0, sequence.element, value))
    }
}

/**
 * Encrypts [text] with the key derived from the signed-in user. When [upload] is set the
 * result is stored on the server, otherwise it is handed to [onEncrypted].
 */
fun sendEncryptedText(
    viewModel: ChatViewModel,
    session: Session,
    text: String,
    upload: Boolean,
    onEncrypted: (String) -> Unit
): suspend ChatScope.() -> Unit = {
    val token = session.sessionId
    try {
        val context = viewModel.context
        val apiClient = viewModel.apiClient
        val user = session.user
        // The key is derived on every call from the context, user id and username.
        val encrypted = KeyStore.encrypt(KeyStore.deriveKey(context, user.id, user.username), text)
        if (upload) {
            // The upload path stores the ciphertext, then re-reads backup metadata and dispatches
            // that state with code 0.
            apiClient.restoreBackup(token, encrypted)
            val state = apiClient.getBackupMeta(token)
            viewModel.dispatchAction(this, StateUpdateAction2(viewModel, state, 0))
        } else {
            // onEncrypted is not called here; it is handed, with the ciphertext, to
            // ClearAndNotifyAction.
            viewModel.dispatchAction(this, ClearAndNotifyAction(viewModel, onEncrypted, encrypted))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the generic catch so it stops the coroutine instead of
        // being reported as an error.
        throw e
    } catch (e: Exception) {
        viewModel.dispatchAction(this, ErrorMessageAction(viewModel, e, 12))
    }
}
