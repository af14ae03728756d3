package effects

import androidx.compose.runtime.DisposableEffectResult
import app.media2.ChatViewModel

/**
 * The R8-merged dispose results of the app's effects, by [kind]. Kind 10 (ChatActionHandler2 kind 14, an effect
 * keyed on the view model): the screen that opened a chat leaves, and the chat closes with it.
 */
class DisposeAction(private val target: Any?, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            10 -> (target as ChatViewModel).closeConversation()
            else -> throw IllegalArgumentException("DisposeAction kind $kind")
        }
    }
}
