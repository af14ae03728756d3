// Stands in for animation-core's animation engine internals (the library keeps these members internal or private)
// under invented names in animation: Animatable (its running state and float bounds), AnimationState (a value and
// velocity), AnimationScope (one running animation's frame: value, velocity, converter, cancel) and AnimationSupport
// (updateState copies a frame into a state; durationScale is the context's MotionDurationScale, 1 without one).
package animation

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.MotionDurationScale
import kotlin.coroutines.CoroutineContext

class AnimationState(initialValue: Any?, var velocityVector: AnimationVector) {
    val valueState: MutableState<Any?> = mutableStateOf(initialValue)
}

class Animatable(
    initialValue: Any?,
    val converter: TwoWayConverter<Any?, AnimationVector>,
    val lowerBound: Float? = null,
    val upperBound: Float? = null,
) {
    val internalState = AnimationState(initialValue, converter.convertToVector(initialValue))

    companion object {
        /** A float value held within the animatable's bounds; other values, or no bounds, pass as they are. */
        @JvmStatic
        fun clampToBounds(animatable: Animatable, value: Any?): Any? {
            if (value !is Float) return value
            val low = animatable.lowerBound ?: Float.NEGATIVE_INFINITY
            val high = animatable.upperBound ?: Float.POSITIVE_INFINITY
            return value.coerceIn(low, high)
        }
    }
}

class AnimationScope(
    initialValue: Any?,
    val converter: TwoWayConverter<Any?, AnimationVector>,
    var velocityVector: AnimationVector,
    private val onCancel: () -> Unit,
) {
    val valueState: MutableState<Any?> = mutableStateOf(initialValue)

    var isRunning = true
        private set

    fun cancel() {
        if (isRunning) {
            isRunning = false
            onCancel()
        }
    }
}

object AnimationSupport {
    @JvmStatic
    fun updateState(scope: AnimationScope, state: AnimationState) {
        state.valueState.value = scope.valueState.value
        state.velocityVector = scope.velocityVector
    }

    @JvmStatic
    fun durationScale(context: CoroutineContext): Float = context[MotionDurationScale]?.scaleFactor ?: 1f
}
