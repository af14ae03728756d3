package chat

import androidx.compose.runtime.MutableState
import app.media2.themeOptions

/** What the chat menu's rows need of the chat screen: closing the menu and the wallpaper themes to cycle. */
object ChatScreen {
    /** The wallpaper themes (id to name) a chat can take, in the menu's order. */
    val themes: List<Pair<String, String>> get() = themeOptions

    /** Opens or closes the menu held by [state]. */
    fun setOpen(state: MutableState<Any?>, open: Boolean) {
        state.value = open
    }
}
