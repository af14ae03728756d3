package app.media2

import app.chat2.Conversation
import app.chat2.SecretHistoryEntry

/** Messages of one conversation kept on the device and sent again in order (replayHistory). */
class OutboxBatch(val conversation: Conversation, val entries: List<SecretHistoryEntry>)
