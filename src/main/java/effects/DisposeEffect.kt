package effects

import androidx.compose.runtime.DisposableEffectResult
import app.chat2.Conversation
import app.media2.ChatViewModel
import org.json.JSONObject

/** A chat screen's DisposableEffect result: leaving the chat tells its members this user stopped typing there. */
class DisposeEffect(private val kind: Int, private val viewModel: ChatViewModel, private val conversation: Conversation) : DisposableEffectResult {
    override fun dispose() {
        viewModel.signalingClient?.send("typing", payload = JSONObject().put("conversation_id", conversation.id).put("on", false))
    }
}
