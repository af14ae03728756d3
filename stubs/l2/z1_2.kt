// Stand-in for Compose foundation's TextFieldScrollerPosition (internal) under its R8 name: a = the scroll offset,
// b = its maximum, each a MutableFloatState whose g()/h(v) get and set it.
package l2

import androidx.compose.runtime.mutableFloatStateOf

class z1_2(offset: Float = 0f, maximum: Float = 0f) {
    class FloatCell(initial: Float) {
        private val state = mutableFloatStateOf(initial)

        fun g(): Float = state.floatValue

        fun h(value: Float) {
            state.floatValue = value
        }
    }

    @JvmField val a = FloatCell(offset)
    @JvmField val b = FloatCell(maximum)
}
