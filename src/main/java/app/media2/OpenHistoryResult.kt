/*
 * Bundles a conversation with its messages and a separate list named retry as one result.
 */
package app.media2

import app.chat2.Conversation
import app.chat2.Message

internal data class OpenHistoryResult(
                val conversation: Conversation,
                val messages: List<Message>,
                val retry: List<Message>,
            )
