package app.actions

import app.media2.ChatViewModel

/** A button action on the view model; kind 4 is the complete-account form's "Daha sonra" (skip). */
class ViewModelAction(private val viewModel: ChatViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 4) viewModel.callStatusFlow.value = true
    }
}
