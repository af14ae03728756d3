/*
 * Behaviour is selected by kind, and first, second and the argument are cast to whatever that
 * branch needs, so a kind paired with the wrong objects fails with a ClassCastException. Kinds 0
 * and 1 pick a list element by the numeric argument and hand it to a SelectorLambda, 2 to 7 handle
 * an offset, a queued request, drag and scroll deltas, drained scroll amounts and touch events,
 * and any other kind registers a network callback. Only kinds 0, 1 and the last branch return
 * something other than Unit.
 */
package app.media2

import android.net.ConnectivityManager
import android.view.MotionEvent
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Offset

class DispatchLambda(val kind: Int, val first: Any, val second: Any) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? = when (kind) {
        // The argument is truncated by toInt, so 2.7 selects index 2; an index outside the list
        // throws.
        0 -> (first as SelectorLambda).invoke((second as List<*>)[(obj as Number).toInt()])

        1 -> (first as SelectorLambda).invoke((second as ArrayList<*>)[(obj as Number).toInt()])

        2 -> {
            // The callback runs before the new offset is written into the holder state.
            val offset = obj as Offset
            (first as () -> Unit).invoke()
            (second as OffsetHolder).state.value = OffsetValue(offset)
            Unit
        }

        3 -> {
            (first as RequestQueue).requests.remove(second as PendingRequest)
            Unit
        }

        4 -> {
            val delta = (obj as DragDelta).delta
            val target = first as DragTarget
            val node = second as DragNode
            // Reversal flips both axes, e.g. delta (3, -4) becomes (-3, 4) and a vertical node
            // then forwards 4.
            val scaled = delta * (if (node.reverseDirection) -1f else 1f)
            // Only the component along the drag orientation is forwarded.
            val amount = if (node.orientation == Orientation.Vertical) scaled.y else scaled.x
            target.dragScope.dragBy(amount)
            Unit
        }

        5 -> {
            val delta = (obj as DragDelta).delta
            val dispatcher = first as ScrollDispatcher
            val node = second as ScrollNode
            // The cross-axis component is zeroed, e.g. (5, 2) on a horizontal node is dispatched
            // as (5, 0).
            dispatcher.dispatch(1, if (node.orientation == Orientation.Horizontal) delta.copy(y = 0f) else delta.copy(x = 0f))
            Unit
        }

        6 -> {
            (obj as Number).toLong()
            val accumulator = first as ScrollAccumulator
            val pending = accumulator.pending
            // Pending is read and cleared before the consumer runs, so the consumer gets
            // everything gathered so far and later additions start again from zero.
            accumulator.pending = 0f
            (second as (Float) -> Any?).invoke(pending)
            Unit
        }

        7 -> {
            val event = obj as MotionEvent
            val filter = second as TouchInteropFilter
            // Only ACTION_DOWN decides the dispatch state; later events still reach the filter but
            // leave the state unchanged.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                (first as TouchDispatcher).state =
                    if (filter.onTouchEvent(event)) DispatchState.Dispatching else DispatchState.NotDispatching
            } else {
                filter.onTouchEvent(event)
            }
            Unit
        }

        else -> {
            val networkCallback = obj as ConnectivityManager.NetworkCallback
            val handle = CallbackHandle(networkCallback, first as NetworkSource)
            (second as CallbackRegistry).register(handle)
            // The handle is returned to the caller after it has been registered.
            handle
        }
    }
}
