package app.actions

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel

/** A button action with a field's value; kind 7 mails a code to the address in the e-mail field. */
class ViewModelStateAction(private val viewModel: ChatViewModel, private val state: MutableState<String>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 7) viewModel.requestEmailCode(state.value)
    }
}
