package actions

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel

/** The sticker panel's pick: sends the sticker into the open chat and closes the panel. */
class ViewModelStateCallback(private val viewModel: ChatViewModel, private val panel: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(sticker: Any?) {
        viewModel.sendMessage("sticker", sticker as String, null)
        panel.value = false
    }
}
