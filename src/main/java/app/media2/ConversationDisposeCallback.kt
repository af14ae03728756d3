package app.media2

import androidx.compose.runtime.DisposableEffectResult
import app.chat2.Conversation
import org.json.JSONObject

/** Leaving a chat on screen (kind 2): its members hear that the user stopped typing there. */
class ConversationDisposeCallback(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Any?) -> DisposableEffectResult {
    override fun invoke(scope: Any?): DisposableEffectResult = object : DisposableEffectResult {
        override fun dispose() {
            viewModel.signalingClient?.send("typing", payload = JSONObject().put("conversation_id", conversation.id).put("on", false))
        }
    }
}
