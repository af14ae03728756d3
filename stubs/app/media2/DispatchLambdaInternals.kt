// Stand-in for the library internals DispatchLambda's kinds 2-8 run on, found nowhere under these names and with no
// public form: Compose foundation's drag and scroll nodes (DragEvent.DragDelta, the draggable node and its drag
// scope, the scrollable node's nested-scroll dispatch and its pending-delta accumulator, the text drag's start
// position, BringIntoView's request queue), Compose ui's PointerInteropFilter (its touch dispatch state), and a
// connectivity-callback registry. Each holds only the members DispatchLambda calls, on the real library types.
package app.media2

import android.net.ConnectivityManager
import android.view.MotionEvent
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/** A drag's start position, as the drag handlers keep it. */
class OffsetValue(val offset: Offset)

class OffsetHolder {
    val state: MutableState<OffsetValue?> = mutableStateOf(null)
}

/** BringIntoView's queue: a request leaves it when its caller is cancelled. */
class PendingRequest(val currentBounds: () -> Rect?)

class RequestQueue {
    val requests: MutableList<PendingRequest> = mutableListOf()
}

/** foundation's DragEvent.DragDelta: the movement since the last event. */
class DragDelta(val delta: Offset)

/** The draggable node's drag: its DragScope moves the draggable state. */
class DragTarget(val dragScope: DragScope)

class DragNode(val orientation: Orientation, val reverseDirection: Boolean)

class ScrollNode(val orientation: Orientation)

/** The scrollable node's nested scroll: a delta goes to the parents first (source 1 is user input). */
class ScrollDispatcher(private val dispatcher: NestedScrollDispatcher) {
    fun dispatch(source: Int, delta: Offset): Offset =
        dispatcher.dispatchPreScroll(delta, if (source == 1) NestedScrollSource.UserInput else NestedScrollSource.SideEffect)
}

/** Scroll amounts gathered between frames. */
class ScrollAccumulator {
    var pending: Float = 0f
}

/** PointerInteropFilter's view of the touch stream: the down event decides whether the view gets the rest. */
enum class DispatchState { Unknown, Dispatching, NotDispatching }

class TouchDispatcher {
    var state: DispatchState = DispatchState.Unknown
}

class TouchInteropFilter(private val handler: (MotionEvent) -> Boolean) {
    fun onTouchEvent(event: MotionEvent): Boolean = handler(event)
}

/** Where network callbacks are registered: the system's connectivity manager. */
class NetworkSource(val connectivityManager: ConnectivityManager)

class CallbackHandle(val callback: ConnectivityManager.NetworkCallback, val source: NetworkSource) {
    fun unregister() = source.connectivityManager.unregisterNetworkCallback(callback)
}

class CallbackRegistry {
    val handles: MutableList<CallbackHandle> = mutableListOf()

    /** Registers the handle's callback for the default network and keeps the handle, so it can be unregistered. */
    fun register(handle: CallbackHandle) {
        handle.source.connectivityManager.registerDefaultNetworkCallback(handle.callback)
        handles += handle
    }
}
