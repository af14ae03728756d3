/*
 * Backfills older messages for one conversation into the local DAO. It first imports cached
 * messages. It then walks backward from the oldest stored seq, fetching pages, decrypting each
 * message and storing those that JsonMappers selects. After each page it moves the cursor to that
 * page's smallest seq.
 */
package app.media2

import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.Session
import kotlinx.coroutines.delay

class PollingSyncJob(
    val owner: ChatViewModel,
    val session: Session,
    val conversation: Conversation
) {
    // Loads older history page by page (at most 40 pages) until the first message is reached;
    // failures are swallowed.
    suspend operator fun invoke() {
        runCatching {
            val dao = owner.chatDao
            dao.importCachedMessages(session.user.id, conversation.id)
            var oldest: Long? = dao.getOldestSeq(session.user.id, conversation.id)
            for (i in 0 until 40) {
                // A null oldest counts as 2, so an empty store still fetches a first page, passing
                // null. The loop stops once seq 1 or lower is reached.
                if ((oldest ?: 2L) <= 1L) break
                val current = owner.toSessionRef(session)
                val selfUserId = session.user.id
                // This is checked on every pass, so a connection change stops further fetches.
                if (!owner.isCurrentConnection(current)) break
                val page = owner.apiClient.listMessages(session.sessionId, conversation.id, oldest)
                if (page.isEmpty()) break
                val mapped = page.map {
                    val dev = session.device
                    // When the session has no device, the user id stands in for the device id.
                    owner.decryptMessage(it, conversation, selfUserId, dev?.deviceId ?: selfUserId)
                }
                owner.chatDao.insertMessages(selfUserId, conversation.id, JsonMappers.selectNotifiableMessages(mapped))
                oldest = page.minOf { it.seq }
                delay(400L)
            }
        }
    }
}
