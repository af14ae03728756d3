@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for Compose ui's FocusInteropUtils (internal to Compose) under its R8 name, handing on to it:
// C(direction) = the Android View focus direction of a FocusDirection's value (null for Enter and Exit),
// y(view, direction, rect) = ask an Android view to take focus from that direction and area.
package l3

import android.graphics.Rect
import android.view.View
import androidx.compose.ui.focus.requestInteropFocus
import androidx.compose.ui.focus.toAndroidFocusDirection

object f_2 {
    @JvmStatic fun C(direction: Int): Int? = d_2(direction).toAndroidFocusDirection()

    @JvmStatic fun y(view: View, direction: Int?, rect: Rect?): Boolean = view.requestInteropFocus(direction, rect)
}
