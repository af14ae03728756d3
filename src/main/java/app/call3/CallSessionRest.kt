package app.call3

import app.actions.ClearAndNotifyAction
import app.call.ActionTask
import app.call.ConversationLoadTask
import app.call4.RtcConfig
import app.call4.WebRtcCallSession
import app.chat2.ChatScope
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session
import app.common.SharedCallback
import app.crypto.KeyStore
import app.media2.AccountStateAction
import app.media2.CallEventHandler
import app.media2.CallFailureBlock
import app.media2.ChatViewModel
import app.media2.ConversationAction
import app.media2.ErrorMessageAction
import app.media2.ErrorReporter
import app.media2.OpenConversationAction
import app.media2.RemoteOfferHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.PeerConnection
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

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
        // The event is keyed by the value's hash code, or 0 for null, and carries the sequence
        // number taken just above.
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
        val encrypted = KeyStore.encrypt(KeyStore.deriveKey(context, user.id, user.username), text)
        if (upload) {
            apiClient.uploadEncrypted(token, encrypted)
            // After uploading, the account state is fetched so the dispatched state includes the
            // stored text.
            val state = apiClient.fetchAccountState(token)
            viewModel.dispatchAction(this, AccountStateAction(viewModel, state, 0))
        } else {
            viewModel.dispatchAction(this, ClearAndNotifyAction(viewModel, onEncrypted, encrypted))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the generic handler so a cancelled coroutine stops
        // instead of being shown to the user as error 12.
        throw e
    } catch (e: Exception) {
        viewModel.dispatchAction(this, ErrorMessageAction(viewModel, e, 12))
    }
}
