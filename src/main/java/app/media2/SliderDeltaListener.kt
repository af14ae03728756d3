/*
 * Converts each new animation value into a delta from the last value kept in the shared FloatRef,
 * updates that ref, and passes the delta, scaled per axis, with the geometry to whatever action
 * the state holds at that moment.
 */
package app.media2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SliderDeltaListener(
    private val previous: Ref.FloatRef,
    private val scaleX: Float,
    private val scaleY: Float,
    private val view: CallVideoPipGeometry,
    private val updateAction: MutableState<(Float, Float, CallVideoPipGeometry) -> Unit>,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animation: Animatable<Float, AnimationVector1D>) {
        val diff = animation.value as Number
        val dx = diff.toFloat() - previous.element
        val nextPrev = animation.value as Number
        previous.element = nextPrev.toFloat()
        // For example, previous 0.3 and value 0.5 give dx 0.2; scales 100 and 50 then pass 20 and
        // 10.
        updateAction.value(dx * scaleX, dx * scaleY, view)
    }
}
