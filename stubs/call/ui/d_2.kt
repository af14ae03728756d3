// Stands in for foundation's LazyItemScopeImpl (internal) under its R8 name call.ui.d_2: the scope a lazy list's
// items run in, whose fillParentMax* modifiers take a fraction of the list's size (set with a(width, height), in px).
package call.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.roundToInt

class d_2 : LazyItemScope {
    private var maxWidth by mutableIntStateOf(Constraints.Infinity)
    private var maxHeight by mutableIntStateOf(Constraints.Infinity)

    /** The list's size, for the fillParentMax* modifiers. */
    fun a(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
    }

    override fun Modifier.fillParentMaxSize(fraction: Float): Modifier = fill(fraction, true, true)

    override fun Modifier.fillParentMaxWidth(fraction: Float): Modifier = fill(fraction, true, false)

    override fun Modifier.fillParentMaxHeight(fraction: Float): Modifier = fill(fraction, false, true)

    // An unknown (infinite) parent size leaves that side's constraints as they are.
    private fun Modifier.fill(fraction: Float, width: Boolean, height: Boolean): Modifier =
        layout { measurable, constraints ->
            val w = if (width && maxWidth != Constraints.Infinity) constraints.constrainWidth((maxWidth * fraction).roundToInt()) else -1
            val h = if (height && maxHeight != Constraints.Infinity) constraints.constrainHeight((maxHeight * fraction).roundToInt()) else -1
            val placeable = measurable.measure(
                Constraints(
                    minWidth = if (w >= 0) w else constraints.minWidth,
                    maxWidth = if (w >= 0) w else constraints.maxWidth,
                    minHeight = if (h >= 0) h else constraints.minHeight,
                    maxHeight = if (h >= 0) h else constraints.maxHeight,
                ),
            )
            layout(placeable.width, placeable.height) { placeable.place(0, 0) }
        }
}
