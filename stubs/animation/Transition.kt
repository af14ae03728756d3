// Stands in for animation-core's Transition under the invented name animation.Transition, in the form the code reads it
// (currentState() and segment() as calls, targetState as a state): it wraps the real Transition. Also AnimationSpec (a
// float FiniteAnimationSpec) and Converters (floatConverter = Float.VectorConverter).
package animation

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.State

class Transition(val transition: androidx.compose.animation.core.Transition<Any?>) {
    fun currentState(): Any? = transition.currentState

    /** The state the transition is heading to, read through the real transition's snapshot state. */
    val targetState: State<Any?> = object : State<Any?> {
        override val value: Any? get() = transition.targetState
    }

    fun segment(): androidx.compose.animation.core.Transition.Segment<Any?> = transition.segment
}

typealias AnimationSpec = FiniteAnimationSpec<Float>

object Converters {
    @JvmField val floatConverter: TwoWayConverter<Float, AnimationVector1D> = Float.VectorConverter
}
