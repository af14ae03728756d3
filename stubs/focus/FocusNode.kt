// Stand-in for Compose ui's FocusTargetNode as DispatchLambda kind 16 reads it: its focus state, fetched.
package focus

import androidx.compose.ui.focus.FocusState

class FocusNode(private val state: () -> FocusState) {
    fun fetchState(): FocusState = state()
}
