// Stand-ins for Compose ui's FocusOwner (FocusController) and its implementation; moveFocus takes the focus
// direction's value (1 next, 2 previous, 3 left, 4 right, 5 up, 6 down, 7 enter, 8 exit) and hands on to the real
// FocusManager.
package app.focus

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

interface FocusController

class FocusControllerImpl(private val manager: FocusManager) : FocusController {
    fun moveFocus(direction: Int): Boolean {
        val focusDirection = when (direction) {
            1 -> FocusDirection.Next
            2 -> FocusDirection.Previous
            3 -> FocusDirection.Left
            4 -> FocusDirection.Right
            5 -> FocusDirection.Up
            6 -> FocusDirection.Down
            7 -> FocusDirection.Enter
            8 -> FocusDirection.Exit
            else -> return false
        }
        return manager.moveFocus(focusDirection)
    }
}
