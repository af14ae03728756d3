/*
 * Runs one of three follow-ups for an outgoing message, chosen by mode, with untyped slots cast
 * per branch. Mode 0 releases a finished pending capture and shows the message in the visible
 * list. Mode 1 persists the capture's prepared wire payload to preferences. Mode 2 forwards its
 * values to the contact store. The first two modes act only while the account generation, the
 * active call's user and the pending capture still match.
 */
package app.media2

import app.chat2.Conversation
import app.chat2.Message
import app.crypto.SecretWirePayload

internal class MessageSender(
    private val mode: Int,
    private val generation: Long,
    private val controller: ChatViewModel,
    private val pending: Any?,
    private val kind: String,
    private val conversation: Any?,
    private val body: String?,
    private val payload: Any?,
) {
    fun run(): Any? =
        when (mode) {
            0 -> appendCaptionMessage()
            1 -> commitCaptureState()
            else -> updateHistoryEntry()
        }

    private fun appendCaptionMessage() {
        val captureTarget = pending as PendingCaptureRecord
        val wiredMessage = payload as Message?
        val selected = conversation as Conversation
        val id = captureTarget.id
        val live = controller.loadPendingCapture()
        // The capture is saved and its temp file deleted before the staleness checks below, so
        // cleanup still happens after the user switches account or conversation.
        if (live?.id == id) {
            controller.saveCaptureState()
            controller.deleteTempFile(captureTarget.file)
        }
        if (generation != controller.accountId) return
        val call = controller.getActiveCall()
        if (call?.user?.id != captureTarget.userId) return
        val conversation = controller.currentConversation()
        if (conversation?.id != captureTarget.conversationId) return
        val list = controller.pendingMessages

        // Matching either client id or server id stops a duplicate when the message already
        // arrived by another path.
        val alreadyVisible = list.any { it.clientId == id || it.id == id }
        if (alreadyVisible) return
        list.add(
            Message(
                wiredMessage?.id ?: id,
                selected.id,
                captureTarget.userId,
                wiredMessage?.seq ?: Long.MAX_VALUE,
                kind,
                body,
                wiredMessage?.createdAt ?: "",
                id,
                null,
                null,
            ),
        )
    }

    private fun commitCaptureState(): Boolean {
        val captureTarget = pending as PendingCaptureRecord
        val selected = conversation as Conversation
        val entry = payload as SecretWirePayload
        if (generation != controller.accountId) return false
        val call = controller.getActiveCall()
        if (call?.user?.id != captureTarget.userId) return false
        if (controller.loadPendingCapture()?.id != captureTarget.id) return false
        // All keys are written in one commit, so cap_wire_ready never becomes true without its
        // body, ciphertext and header. The Boolean result reports whether the write succeeded.
        return controller.prefs.edit()
            .putString("cap_message_kind", kind)
            .putString("cap_message_body", if (selected.isSecure) "" else body)
            .putString("cap_wire_body", entry.body)
            .putString("cap_wire_ciphertext", entry.ciphertext)
            .putString("cap_wire_ratchet_header", entry.ratchetHeader)
            .putBoolean("cap_wire_ready", true)
            .commit()
    }

    private fun updateHistoryEntry() {
        // The arguments are reordered here, so conversation goes last. The body!! call throws if
        // body is null.
        controller.contactStore.updateEntry(
            generation,
            kind,
            body!!,
            pending as String,
            payload as String,
            conversation as String,
        )
    }
}
