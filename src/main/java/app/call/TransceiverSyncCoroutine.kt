/*
 * Runs one of two suspend branches, chosen by the constructor index, and casts its untyped
 * constructor fields and first argument to the types that branch needs. The sync branch passes a
 * chain of state checks before acting on the peer connection, then reports whether it acted. The
 * discussion branch joins a conversation through the chat view model's API client and returns the
 * resulting Conversation.
 */
package app.call

import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session
import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.media2.ChatViewModel
import io.livekit.android.room.a_2
import kotlinx.coroutines.CoroutineScope
import livekit.org.webrtc.PeerConnection

// caseIndex 0 syncs a transceiver on the peer connection; any other value joins a discussion.
internal class TransceiverSyncCoroutine(
    private val caseIndex: Int,
    private val replaceExisting: Boolean,
    private var scope: Any?,
    private val payload: Any?,
    private val target: Any?,
    private val context: Any?
) {
    /**
     * The second argument is never read. A first argument of the wrong type for the chosen branch
     * fails its cast with ClassCastException.
     */
    suspend operator fun invoke(first: Any?, second: Any?): Any? {
        return when (caseIndex) {
            0 -> syncTransceiver(first as PeerConnection)
            else -> fetchDiscussion(first as CoroutineScope)
        }
    }

    private fun syncTransceiver(peer: PeerConnection): Boolean {
        val parent = payload as a_2
        val publishLogger = parent.i
        // Each check returns false before the peer is touched, so any mismatch leaves the
        // connection unchanged.
        if (parent.u != target) return false
        if (parent.k() != ConnectionState.CONNECTED) return false
        if (parent.h?.isActive == true) return false
        val holder = context as TransceiverHolder
        // Also stops when the holder belongs to a different logger or that logger is closed.
        if (holder.owner != publishLogger || publishLogger.isClosed) return false
        val transceiver = holder.transceiver
        peer.o(transceiver.b)
        if (replaceExisting && !transceiver.c()) {
            transceiver.e()
        }
        return true
    }

    private fun fetchDiscussion(coroutineScope: CoroutineScope): Conversation {
        val session = payload as Session
        val sessionToken = session.sessionId
        val viewModel = scope as ChatViewModel
        val message = context as Message
        // When replaceExisting is true, the conversation is joined by the target string. Otherwise
        // the code posts to the message's conversation path plus /discussion/join and parses the
        // returned conversation object.
        return if (replaceExisting) {
            viewModel.apiClient.joinConversation(sessionToken, target as String)
        } else {
            val apiClient = viewModel.apiClient
            val conversationId = message.conversationId
            val payload = apiClient.callApi(ApiClient.conversationPath(conversationId) + "/discussion/join", sessionToken, "POST")
                .getJSONObject("conversation")
            JsonMappers.parseConversation(payload)
        }
    }
}
