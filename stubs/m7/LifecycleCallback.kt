// Stand-in for lifecycle-runtime-compose's observer behind Lifecycle.currentStateAsState (package m7 is R8's): each
// event puts the lifecycle's new state in [state].
package m7

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleCallback(private val state: MutableState<*>, @Suppress("UNUSED_PARAMETER") kind: Int) : LifecycleEventObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        (state as MutableState<Any?>).value = event.targetState
    }
}
