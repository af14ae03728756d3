// Stand-in for Compose ui's per-insets-type values of the window-insets rulers: the current and final insets and,
// while animating, the source and target insets with their ruler sets.
package app.layout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.graphics.Insets

class RulerValues(
    val sourceRuler: RectRulers,
    val targetRuler: RectRulers,
) {
    var startValue: Insets = Insets.NONE
    var endValue: Insets = Insets.NONE
    var sourceValue: Insets = Insets.NONE
    var targetValue: Insets = Insets.NONE
    val isAnimating: MutableState<Any?> = mutableStateOf(false)
}
