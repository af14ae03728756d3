package app.compose.host

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetModifierNode
import kotlin.jvm.internal.Lambda

/**
 * Both kinds ask the focus target node to take focus in direction and return its result.
 */
class DirectionLambda1(direction: FocusDirection, kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    @JvmField
    val kind: Int = kind

    // A value class: no @JvmField.
    val direction: FocusDirection = direction

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as FocusTargetModifierNode).requestFocus(direction)
            else -> (p1 as FocusTargetModifierNode).requestFocus(direction)
        }
    }
}
