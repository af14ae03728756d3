@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for Compose ui's FocusOwner (internal to Compose) under its R8 name, wrapping the real one of a host
// view; directions come as FocusDirection's raw value: f = focusSearch (onFound is handed each target found and
// answers whether it took focus; null means the search was cancelled), c = clearFocus.
package l3

import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.geometry.Rect

class j_2(@JvmField val owner: Any) {
    private val focusOwner: FocusOwner get() = owner as FocusOwner

    fun f(direction: Int, focusedRect: Rect?, onFound: Function1<Any?, Any?>): Boolean? =
        focusOwner.focusSearch(d_2(direction), focusedRect) { onFound(it) as Boolean }

    /** Clears focus, telling the focus listeners (refreshFocusEvents), without or with clearing the owner's. */
    fun c(direction: Int, force: Boolean, clearOwnerFocus: Boolean): Boolean =
        focusOwner.clearFocus(force, true, clearOwnerFocus, d_2(direction))
}
