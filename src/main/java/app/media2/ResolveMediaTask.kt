/*
 * Finishes an attempt to open one-time media, but only if the session for messageId and target is
 * still current. It clears the busy flag. On success it runs onComplete and clears the body of the
 * matching pending message. On failure it reports a status message.
 */
package app.media2

import app.chat2.Message
import app.chat2.SessionEpochOwner
import kotlin.jvm.internal.Ref

class ResolveMediaTask(
    val owner: ChatViewModel,
    val messageId: Long,
    val target: SessionEpochOwner,
    val media: Message,
    val succeeded: Ref.BooleanRef,
    val onComplete: () -> Unit
) {
    operator fun invoke() {
        val conversationId = media.conversationId
        // When this check fails, it returns without touching the busy flag or the message list.
        if (!owner.isCurrentSession(messageId, target, conversationId)) {
            return
        }
        owner.setBusy(false)
        if (succeeded.element) {
            onComplete.invoke()
            val index = owner.pendingMessages.indexOfFirst { it.id == media.id }
            if (index >= 0) {
                val list = owner.pendingMessages
                list.set(index, list.get(index).copy(body = ""))
            }
            return
        }
        owner.reportStatus("Tek seferlik medya açılamadı; bağlantını kontrol edip yeniden dene")
    }
}
