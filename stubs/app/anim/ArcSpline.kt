// Stands in for Compose animation-core's ArcSpline internals under the names the code gives them: ArcSegment is one
// arc of the spline (its mode, its time span and its start and end point), FloatSpec is FloatAnimationSpec, and
// QueueOp is the per-dimension spec lookup (Animations.get).
package app.anim

import androidx.compose.animation.core.FloatAnimationSpec

typealias FloatSpec = FloatAnimationSpec

class ArcSegment(
    @JvmField val mode: Int,
    @JvmField val startTime: Float,
    @JvmField val endTime: Float,
    @JvmField val x1: Float,
    @JvmField val y1: Float,
    @JvmField val x2: Float,
    @JvmField val y2: Float,
)

interface QueueOp {
    fun get(i: Int): FloatSpec
}
