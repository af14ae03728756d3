// Stands in for animation-core's InfiniteTransition internals under invented names in animation: InfiniteTransition
// (its start time, child animations, refresh and running states), TransitionEntry (one child: its animation, value,
// finished flag, restart flag and play-time offset) and EntryAnimation (the child's animation, handed on to the real
// Animation).
package animation

import androidx.compose.animation.core.Animation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class InfiniteTransition {
    var startTimeNanos = Long.MIN_VALUE

    val animations = Entries()

    val refreshNeeded: MutableState<Boolean> = mutableStateOf(false)

    val runningState: MutableState<Boolean> = mutableStateOf(false)

    /** The children: the first size slots of content. */
    class Entries {
        var content: Array<Any?> = arrayOfNulls(16)
            private set

        var size = 0
            private set

        fun add(entry: TransitionEntry) {
            if (size == content.size) content = content.copyOf(size * 2)
            content[size++] = entry
        }
    }
}

class TransitionEntry(val owner: InfiniteTransition, val animation: EntryAnimation) {
    val valueState: MutableState<Any?> = mutableStateOf(animation.initialValue)
    var isFinished = false
    var startOnNextFrame = true
    var playTimeOffset = 0L
}

class EntryAnimation(private val animation: Animation<Any?, *>) {
    val initialValue: Any? get() = animation.getValueFromNanos(0)

    val targetValue: Any? get() = animation.targetValue

    fun valueAt(playTimeNanos: Long): Any? = animation.getValueFromNanos(playTimeNanos)

    fun isFinishedAt(playTimeNanos: Long): Boolean = animation.isFinishedFromNanos(playTimeNanos)
}
