package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference

/** The account and picker screens' helpers, under the facade name their Kotlin and Java callers use. */
object AccountScreens {
    /** Loads the signed-in user's sticker packs (installed and own) into [state]. */
    @JvmStatic
    fun loadPacks(viewModel: ChatViewModel, state: MutableState<Any?>) {
        viewModel.sendCallAction(ApiLambdaDispatcher(4)) { state.value = it }
    }

    /** Ends the in-app camera's capture held in [ref] as finishCapture does: [produced] keeps its file for [onCaptured]. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun consumeAndDispatch(ref: AtomicReference<*>, onCaptured: (Any?) -> Unit, onDiscarded: (Any?) -> Unit, produced: Boolean) =
        finishCapture(ref as AtomicReference<InAppCameraTarget?>, onCaptured, onDiscarded, produced)
}
