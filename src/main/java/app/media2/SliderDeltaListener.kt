package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SliderDeltaListener(
    private val previous: Ref.FloatRef,
    private val scaleX: Float,
    private val scaleY: Float,
    private val view: PipLayout,
    private val updateAction: MutableState<(Float, Float, PipLayout) -> Unit>,
) : (w1.b_2) -> Unit {
    override fun invoke(animation: w1.b_2) {
        val diff = animation.d() as Number
        // Only the change since the previous callback is passed on. Storing the new value makes
        // the next delta relative to it.
        val dx = diff.toFloat() - previous.element
        val nextPrev = animation.d() as Number
        previous.element = nextPrev.toFloat()
        // One delta drives both axes, each scaled separately.
        updateAction.value(dx * scaleX, dx * scaleY, view)
    }
}
