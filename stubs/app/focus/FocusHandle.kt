// Stands in for Compose's FocusManager (and its FocusOwner implementation) under the names app.focus gives them:
// clear is clearFocus.
package app.focus

import androidx.compose.ui.focus.FocusManager

typealias FocusHandle = FocusManager

typealias FocusHandleImpl = FocusManager

fun FocusManager.clear() = clearFocus()
