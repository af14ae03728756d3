package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ResetStateCoroutine(
    val viewModel: ChatViewModel,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?,
    val scope: ChatScreenState,
    val loadingState: MutableState<*>,
    val errorState: MutableState<*>,
    val unreadState: MutableState<*>,
    val typingState: MutableState<*>,
    val draftState: MutableState<Boolean>,
    val selectionState: MutableState<*>,
    val searchState: MutableState<*>,
) {
    public fun run() {
        // Nothing is reset while the call direction is idle.
        if (this.viewModel.getCallDirection() == "idle") return
        this.scope.resetPending(loadingState = this.loadingState)
        // Recording is finished only when errorState holds a value.
        if (this.errorState.value != null) {
            this.viewModel.finishRecording(this.scope,
                this.loadingState,
                this.errorState,
                this.unreadState,
                this.typingState,
                false)
        }
        // Call state is reset only after any recording has been finished. Draft, selection,
        // search, focus and keyboard are cleared after that.
        this.viewModel.resetCallState()
        this.draftState.value = false
        this.selectionState.setSelectionMode(false)
        this.searchState.clearSearch()
        this.focusManager.clearFocus()
        // When there is no keyboard controller, this step is skipped.
        this.keyboardController?.hide()
    }

}
