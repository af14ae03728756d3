package app.media2

import androidx.compose.runtime.MutableState

/** The account and picker screens' helpers, under the facade name their Kotlin and Java callers use. */
object AccountScreens {
    /** Loads the signed-in user's sticker packs (installed and own) into [state]. */
    @JvmStatic
    fun loadPacks(viewModel: ChatViewModel, state: MutableState<Any?>) {
        viewModel.sendCallAction(ApiLambdaDispatcher(4)) { state.value = it }
    }
}
