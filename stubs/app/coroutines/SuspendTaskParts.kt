// Stand-ins for the library internals and R8-merged lambdas that app.coroutines.SuspendTask's library kinds name in
// app.coroutines: a camera state watcher (kind 0) and its state predicate, a flow forwarder (kind 1), a completion
// waited on (kind 2), the scoped tasks and blocks that supervisorScope/async/coroutineScope/collectLatest run
// (kinds 5, 11, 14 and the last), and the interaction collectors of kinds 15 and 16.
package app.coroutines

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import capture.CaptureSupervisor
import combining.StateCombiner
import gestures.InteractionTracker
import input.InputIndicator
import kotlin.jvm.internal.z_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import overlay.OverlayHost
import tracking.PressState
import tracks.TrackManager

/** Waits until the camera's [controller] reaches the state [callback] waits for. */
class CameraStateWatcher(val controller: StateSource, val callback: Callback) {
    class StateSource(val state: Flow<Any?>)

    fun interface Callback {
        fun onStateReached()
    }
}

/**
 * The state a camera flow is waited for: kind 0, a state the [CameraStateWatcher] accepts (not null); kind 2, a camera
 * no longer unopened ([StatusClosing]), for SuspendTask kind 3.
 */
class StatePredicate(val arity: Int, completion: Any?, val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?): Boolean =
        if (kind == 2) state != null && state !is StatusClosing else state != null
}

/** Hands the events of [events] on to [target] (OwnerCollector kind 0). */
class FlowForwarder(val events: Flow<Any?>, val target: FlowCollector<Any?>)

class CompletionWaiter(val completion: Deferred<Any?>)

/** kind 3: a supervisor's jobs side by side; kind 0: a track's work restarted. */
class ScopedTask(val owner: Any?, completion: Any?, val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(scope: Any?): Any? {
        val coroutineScope = scope as CoroutineScope
        when (kind) {
            3 -> (owner as CaptureSupervisor).jobs.forEach { coroutineScope.launch(block = it) }
            0 -> (owner as TrackManager.Entry).work(coroutineScope)
            else -> throw IllegalArgumentException("ScopedTask kind $kind")
        }
        return Unit
    }
}

/** kind 10: an overlay's animations side by side; kind 26: the combined pair handed to its combiner. */
class ScopedBlock(val owner: Any?, completion: Any?, val kind: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        when (kind) {
            10 -> (owner as OverlayHost).animations.forEach { (value as CoroutineScope).launch(block = it) }
            26 -> @Suppress("UNCHECKED_CAST") (owner as StateCombiner).onCombined(value as Pair<Any?, Any?>)
            else -> throw IllegalArgumentException("ScopedBlock kind $kind")
        }
    }
}

/**
 * kind 4: the presses in force ([state] a PressState) told to the tracker; kind 8: the last interaction ([state] a
 * ref) told to the indicator.
 */
class StateCollector(val kind: Int, val state: Any?, val owner: Any?) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (kind) {
            4 -> {
                val presses = (state as PressState).presses
                when (value) {
                    is PressInteraction.Press -> presses.add(value)
                    is PressInteraction.Release -> presses.remove(value.press)
                    is PressInteraction.Cancel -> presses.remove(value.press)
                }
                (owner as InteractionTracker).onPressed(state.pressed)
            }
            8 -> {
                (state as z_2).a = value
                (owner as InputIndicator).onInteraction(value)
            }
            else -> throw IllegalArgumentException("StateCollector kind $kind")
        }
    }
}
