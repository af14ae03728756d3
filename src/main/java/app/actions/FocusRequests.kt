@file:JvmName("FocusRequests")

package app.actions

import androidx.compose.ui.focus.FocusRequester

// FocusRequester.requestFocus() is hidden from Java (its default argument is an inline class); Java callers come here.
fun requestFocus(requester: FocusRequester) {
    requester.requestFocus()
}
