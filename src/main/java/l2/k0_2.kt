package l2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.Conversation
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * The chat root's typing signal (R8 kind 9): while the draft differs from the text the chat opened with, the
 * chat's members hear "typing"; the effect restarts on every change, so "stopped" goes out 4 s after the last.
 */
class k0_2(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val draft: MutableState<Any?>,
    private val caption: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val text = (draft.value as TextFieldValue).text
        val socket = viewModel.signalingClient ?: return
        // An empty field or the restored draft is not typing.
        if (text.isBlank() || text == caption.value) {
            socket.send("typing", payload = JSONObject().put("conversation_id", conversation.id).put("on", false))
            return
        }
        socket.send("typing", payload = JSONObject().put("conversation_id", conversation.id).put("on", true))
        delay(4_000L)
        socket.send("typing", payload = JSONObject().put("conversation_id", conversation.id).put("on", false))
    }
}
