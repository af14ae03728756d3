package app.media2

import androidx.compose.runtime.State
import kotlinx.coroutines.Job

/**
 * A drag callback of the call screen's PiP drag (PointerGestureHandler), by [kind]. Kind 1 is the cancelled
 * drag: the settle animation the drag start stopped stays stopped, and the velocity tracker drops its samples so
 * the next drag does not fling with this one's speed.
 */
class ClickHandler(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            1 -> {
                val tracker = first as a4.e_2
                val settleJob = second as State<Job?>
                settleJob.value?.cancel()
                tracker.j()
            }
            else -> throw IllegalArgumentException("ClickHandler kind $kind")
        }
    }
}
