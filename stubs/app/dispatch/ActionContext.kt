// Stand-in for material-ripple's internal StateLayer (the R8-merged copy names it ActionContext): the alpha of the
// layer drawn over a component while it is hovered, focused or dragged, with the Material state alphas.
package app.dispatch

import androidx.compose.animation.core.Animatable

class ActionContext(
    val hoveredAlpha: Float = 0.08f,
    val focusedAlpha: Float = 0.1f,
    val draggedAlpha: Float = 0.16f,
) {
    /** The layer's alpha, animated towards the newest interaction's target. */
    val alpha = Animatable(0f)
}
