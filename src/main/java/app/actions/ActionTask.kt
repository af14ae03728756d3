/*
 * Bundles four unrelated no-argument UI actions into one callable object whose captured values sit
 * in untyped slots: sending a picked photo, starting an update install, queuing an encrypted chat
 * frame and saving proxy settings. Each constructor fixes kind and places its arguments in owner,
 * target and first through sixth, and invoke casts those slots back according to kind. A
 * constructor's slot order and its matching branch must therefore change together. State travels
 * through Compose MutableState holders that are read when the action runs, and the message branch
 * reports its outcome through a Ref.BooleanRef instead of a return value.
 */
package app.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.call.UpdateInstallCoroutine
import app.chat2.Conversation
import app.chat2.ProxyConfig
import app.chat2.ProxySettings
import app.chat2.SecureChannel
import app.chat2.SessionPrefs
import app.crypto.SecretWirePayload
import app.media2.ChatViewModel
import app.media2.postErrorMessage
import app.update.UpdateClient
import app.update.UpdateInfo
import app.welvitro.android.R
import java.io.File
import java.net.Proxy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Action callbacks that take no argument. [kind] selects the action:
 * 0 sends the prepared attachment, 1 installs a downloaded update,
 * 2 queues an encrypted message, 3 saves the proxy settings.
 */
class ActionTask private constructor(
    val kind: Int,
    val owner: Any?,
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?
) : () -> Unit {

    /**
     * Kind 1 stores its arguments out of parameter order: downloadingState goes to third,
     * progressState to fourth and errorState to fifth, which are the slots the kind 1 branch reads
     * them from.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        releaseState: MutableState<UpdateInfo?>,
        downloadedFileState: MutableState<File?>,
        errorState: androidx.compose.runtime.MutableIntState,
        downloadingState: MutableState<*>,
        progressState: MutableState<*>,
        client: UpdateClient
    ) : this(1, context, scope, releaseState, downloadedFileState, downloadingState, progressState, errorState, client)

    /**
     * Kind 3 puts statusState in target, ahead of the five input states, and the else branch of
     * invoke reads it from there.
     */
    constructor(
        context: Context,
        enabledState: MutableState<Boolean>,
        socksState: MutableState<Boolean>,
        hostState: MutableState<String>,
        portState: MutableState<String>,
        userState: MutableState<String>,
        passState: MutableState<String>,
        statusState: MutableState<String?>
    ) : this(3, context, statusState, enabledState, socksState, hostState, portState, userState, passState)

    /**
     * Kind 2 makes the view model the owner and the result holder the target, so the branch can
     * write the queued flag back through result.element.
     */
    internal constructor(
        result: Ref.BooleanRef,
        viewModel: ChatViewModel,
        conversation: Conversation,
        messageId: String,
        messageKind: String,
        content: SecretWirePayload,
        replyTo: String?,
        channel: SecureChannel
    ) : this(2, viewModel, result, conversation, messageId, messageKind, content, replyTo, channel)

    /**
     * Kind 0 keeps parameter order, with the view model as owner and the selection as target.
     */
    constructor(
        viewModel: ChatViewModel,
        selection: SelectedPhoto,
        viewOnceState: MutableState<Boolean>,
        spoilerState: MutableState<Boolean>,
        captionState: MutableState<String>,
        preparedFileState: MutableState<File?>,
        pendingState: MutableState<Any?>,
        originalQualityState: MutableState<Boolean>
    ) : this(0, viewModel, selection, viewOnceState, spoilerState, captionState, preparedFileState, pendingState, originalQualityState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Every MutableState is read when invoke runs, not at construction, so the action sees the
        // current UI values. Any kind outside 0..2 falls into the else branch, which treats the
        // slots as proxy settings.
        when (kind) {
            0 -> {
                val viewModel = owner as ChatViewModel
                val selection = target as SelectedPhoto
                val viewOnceState = first as MutableState<Boolean>
                val spoilerState = second as MutableState<Boolean>
                val captionState = third as MutableState<String>
                val preparedFileState = fourth as MutableState<File?>
                val pendingState = fifth as MutableState<Any?>
                val originalQualityState = sixth as MutableState<Boolean>
                // View-once media is sent with no caption at all. A spoiler caption is trimmed
                // before the marker is prefixed, while a plain caption goes out untrimmed.
                // View-once takes precedence when both toggles are on.
                val text = if (viewOnceState.value) {
                    ""
                } else if (spoilerState.value) {
                    // Marks the caption as a spoiler
                    "\u2060\u2060sp\u2060\u2060" + captionState.value.trim()
                } else {
                    captionState.value
                }
                val preparedFile = preparedFileState.value
                // pendingState is cleared before either send call, whichever path is taken.
                pendingState.value = null
                // A prepared file is sent as image/jpeg through sendMediaFile. Without one, the
                // original URI goes to sendFile together with the original-quality flag.
                if (preparedFile != null) {
                    viewModel.sendMediaFile(preparedFile, "image/jpeg", text, viewOnceState.value)
                } else {
                    viewModel.sendFile(selection.uri, viewOnceState.value, text, originalQualityState.value)
                }
            }
            1 -> {
                val context = owner as Context
                val scope = target as CoroutineScope
                val releaseState = first as MutableState<UpdateInfo?>
                val downloadedFileState = second as MutableState<File?>
                val downloadingState = third as MutableState<*>
                val progressState = fourth as MutableState<*>
                val errorState = fifth as androidx.compose.runtime.MutableIntState
                val client = sixth as UpdateClient
                val release = releaseState.value
                val file = downloadedFileState.value
                // The unknown-sources settings screen opens only when a file is already downloaded
                // and install requests are not allowed. With no file, or with permission granted,
                // the install coroutine is launched and receives the file, which may be null.
                if (file != null && !context.packageManager.canRequestPackageInstalls()) {
                    // Ask the user to allow installs from this app first
                    val failure = runCatching {
                        context.startActivity(
                            Intent(
                                "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                Uri.parse("package:" + context.packageName)
                            )
                        )
                    }.exceptionOrNull()
                    // runCatching catches any throwable from startActivity, and the localized
                    // update error is posted instead of the exception propagating.
                    if (failure != null) {
                        postErrorMessage(errorState, R.string.update_android_error)
                    }
                } else {
                    // The launch is fire-and-forget, so invoke returns before any install work
                    // runs.
                    scope.launch(
                        block = UpdateInstallCoroutine(
                            file, release, downloadingState, errorState, progressState, client,
                            downloadedFileState, releaseState
                        )
                    )
                }
            }
            2 -> {
                val result = target as Ref.BooleanRef
                val viewModel = owner as ChatViewModel
                val conversation = first as Conversation
                val messageId = second as String
                val messageKind = third as String
                val content = fourth as SecretWirePayload
                val replyTo = fifth as String?
                val channel = sixth as SecureChannel
                val conversationId = conversation.id
                // This text is shown when enqueue throws an exception that carries no message.
                val fallbackError = "Mesaj güvenli gönderim kuyruğuna alınamadı"
                val session = viewModel.currentSession()
                // queued, written to result at the end, stays false when there is no session, the
                // channel is not ready or enqueueing fails.
                var queued = false
                if (session != null && viewModel.isChannelReady(channel)) {
                    // The payload always carries conversation_id, kind and body. ciphertext,
                    // ratchet_header and reply_to are added only when they are non-blank.
                    val payload = JSONObject().put("conversation_id", conversationId).put("kind", messageKind)
                        .put("body", content.body)
                    if (!content.ciphertext.isBlank()) {
                        payload.put("ciphertext", content.ciphertext)
                    }
                    // A blank header on the content falls back to one from the view model for this
                    // conversation and kind. If that one is also blank, the field is omitted.
                    var ratchetHeader = content.ratchetHeader
                    if (ratchetHeader.isBlank()) {
                        ratchetHeader = viewModel.ratchetHeaderFor(conversationId, messageKind)
                    }
                    if (!ratchetHeader.isBlank()) {
                        payload.put("ratchet_header", ratchetHeader)
                    }
                    if (replyTo != null && !replyTo.isBlank()) {
                        payload.put("reply_to", replyTo)
                    }
                    // The frame wraps the payload in a version 1 msg.send envelope identified by
                    // messageId.
                    val frame = JSONObject().put("v", 1).put("type", "msg.send")
                        .put("id", messageId).put("payload", payload)
                    // If enqueue returns false, the fixed queue error is shown. If it throws, the
                    // exception message or the fallback is shown. Both cases leave enqueued false.
                    val enqueued = try {
                        viewModel.secureQueue.enqueue(channel.channelId, frame).also { ok ->
                            if (!ok) {
                                viewModel.showError("Mesaj güvenli gönderim kuyruğuna alınamadı")
                            }
                        }
                    } catch (e: Exception) {
                        viewModel.showError(e.message ?: fallbackError)
                        false
                    }
                    if (enqueued) {
                        // Send right away when the socket takes the frame, otherwise reconnect
                        val socket = viewModel.socket
                        // A missing socket or a rejected direct send does not undo success here,
                        // because the frame already sits in the secure queue. The code then only
                        // reconnects with the session id when no socket exists, or calls
                        // ensureConnected on the existing one.
                        if (socket == null || !socket.send("msg.send", messageId, payload)) {
                            val current = viewModel.socket
                            if (current == null) {
                                viewModel.reconnect(session.sessionId)
                            } else {
                                current.ensureConnected()
                            }
                        }
                        // queued becomes true as soon as enqueueing succeeded, whatever happened
                        // with the direct send.
                        queued = true
                    }
                }
                result.element = queued
            }
            else -> {
                val context = owner as Context
                val enabledState = first as MutableState<Boolean>
                val socksState = second as MutableState<Boolean>
                val hostState = third as MutableState<String>
                val portState = fourth as MutableState<String>
                val userState = fifth as MutableState<String>
                val passState = sixth as MutableState<String>
                val statusState = target as MutableState<String?>
                val enabled = enabledState.value
                // The type is SOCKS when the socks toggle is on and HTTP otherwise.
                val type = if (socksState.value) Proxy.Type.SOCKS else Proxy.Type.HTTP
                val host = hostState.value.trim()
                // Non-numeric port text becomes 0, which fails the 1..65535 range check. For
                // example, "80a" becomes 0 and is invalid, while "8080" becomes 8080 and passes.
                val port = portState.value.toIntOrNull() ?: 0
                val user = userState.value
                val pass = passState.value
                val valid = (type == Proxy.Type.SOCKS || type == Proxy.Type.HTTP) && !host.isBlank() &&
                    host.all { ch -> !ch.isWhitespace() && ch != '/' } && port in 1..65535
                // An enabled proxy is only stored when host and port are usable
                val saved = if (enabled && !valid) {
                    false
                } else {
                    // Disabled settings are stored even when invalid, for example an empty host
                    // with port 0. commit() writes synchronously, and its boolean becomes the
                    // saved result.
                    val committed = SessionPrefs.getEncryptedPrefs(context, "whyo.proxy").edit()
                        .putBoolean("enabled", enabled)
                        .putString("type", if (type == Proxy.Type.HTTP) "http" else "socks")
                        .putString("host", host.trim())
                        .putInt("port", port)
                        .putString("user", user)
                        .putString("pass", pass)
                        .commit()
                    val config = ProxyConfig(enabled, type, host.trim(), port, user, pass)
                    // The in-memory config is set only when the proxy is enabled and isValidProxy
                    // accepts it. In every other case, including any disabled save, it is cleared
                    // to null.
                    ProxySettings.proxyConfig = if (enabled && ProxySettings.isValidProxy(config)) config else null
                    committed
                }
                // The success text depends on enabledState, distinguishing a saved enabled proxy
                // from a disabled one. A failed commit shows the same invalid host and port
                // message as a rejected input.
                statusState.value = if (saved) {
                    if (enabledState.value) "Proxy kaydedildi. Yeniden dene." else "Proxy kapatıldı."
                } else {
                    "Sunucu ve port geçersiz."
                }
            }
        }
    }
}
