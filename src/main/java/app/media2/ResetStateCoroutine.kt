/*
 * Tears down an active call's UI state. It clears pending state, finishes any held recording
 * without keeping it, resets the call in the view model, clears draft, selection and search
 * fields, and finally drops focus and hides the keyboard.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ResetStateCoroutine(
    val viewModel: ChatViewModel,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?,
    val scope: LatestIdTracker,
    val loadingState: MutableState<Boolean>,
    val errorState: MutableState<PlayerHandle?>,
    val unreadState: MutableState<java.io.File?>,
    val typingState: MutableState<Boolean>,
    val draftState: MutableState<Boolean>,
    val selectionState: MutableState<Boolean>,
    val searchState: MutableState<String>,
) {
    public fun run() {
        // When the call direction is "idle", nothing is changed, not even the UI flags below.
        if (this.viewModel.getCallDirection() == "idle") return
        resetPending(this.scope, this.loadingState)
        // finishRecording runs only while a handle is held, and it gets false as its last
        // argument.
        if (this.errorState.value != null) {
            finishRecording(this.viewModel, this.scope,
                this.loadingState,
                this.errorState,
                this.unreadState,
                this.typingState,
                false)
        }
        this.viewModel.resetCallState()
        this.draftState.value = false
        this.selectionState.value = false
        this.searchState.value = ""
        // Focus is cleared even when no keyboard controller is available; only the hide call is
        // skipped then.
        this.focusManager.clearFocus()
        this.keyboardController?.hide()
    }

}
