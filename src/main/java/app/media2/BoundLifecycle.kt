package app.media2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// ComposeEffectFactory mode 3: a controller bound to a screen's lifecycle while the effect lasts.

/** Told when the screen it is bound to stops, with the effect's four states. */
fun interface LifecycleBoundController {
    fun onStop(pending: MutableState<Any?>, primary: MutableState<Any?>, secondary: MutableState<Any?>, extra: MutableState<Any?>)
}

/** What runs for [LifecycleBoundController] when its effect leaves the composition. */
fun interface BoundDisposeHandler {
    fun onDispose(controller: LifecycleBoundController)
}

class BoundLifecycleObserver(
    private val controller: LifecycleBoundController,
    private val pending: MutableState<Any?>,
    private val primary: MutableState<Any?>,
    private val secondary: MutableState<Any?>,
    private val extra: MutableState<Any?>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) controller.onStop(pending, primary, secondary, extra)
    }
}

/** Removes the observer, then hands the controller to [handler]. [kind] 0 is the only kind there is. */
class BoundLifecycleDisposer(
    private val owner: LifecycleOwner,
    private val observer: BoundLifecycleObserver,
    private val handler: BoundDisposeHandler,
    private val controller: LifecycleBoundController,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        handler.onDispose(controller)
    }
}
