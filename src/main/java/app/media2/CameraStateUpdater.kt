/*
 * Acts as a one-argument function whose behavior depends on mode. Mode 0 copies a Conversation
 * with pinned set to isLocal, clearing archived when pinning, and mode 1 does the same for
 * archived while clearing pinned. Any other mode passes the value and a label chosen by isLocal to
 * n4.v_2.c and returns Unit.
 */
package app.media2

import app.chat2.Conversation

class CameraStateUpdater(private val mode: Int, private val isLocal: Boolean) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val currentConversation = value as Conversation
                return currentConversation.copy(
                    pinned = isLocal,
                    archived = if (isLocal) false else currentConversation.archived,
                )
            }
            1 -> {
                val currentConversation = value as Conversation
                return currentConversation.copy(
                    pinned = if (isLocal) false else currentConversation.pinned,
                    archived = isLocal,
                )
            }
            else -> {
                n4.v_2.c(
                    value as n4.k_2,
                    if (isLocal) "Kendi kamera görüntün" else "Karşı tarafın kamera görüntüsü"
                )
                return Unit
            }
        }
    }
}
