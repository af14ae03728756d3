// Stand-in for Compose foundation's ContentInViewNode (the scrollable's BringIntoView responder) and its parts under
// the names viewport gives them: the requests waiting to be scrolled into view, the viewport's size, the focused
// child's bounds, and the BringIntoViewSpec that tells how far to scroll. Offsets and sizes are packed Longs.
package viewport

import geometry.Bounds
import kotlin.math.abs
import kotlinx.coroutines.CancellableContinuation
import vector.ItemVector

/** A bringIntoView call waiting for its [bounds] to be in view. */
class PendingRequest(@JvmField val bounds: () -> Bounds?, @JvmField val continuation: CancellableContinuation<Unit>)

/** BringIntoViewRequestPriorityQueue: the waiting requests, newest last. */
class RequestQueue {
    @JvmField val items = ItemVector()
}

/** The default BringIntoViewSpec: no scroll for a child already in view, else the nearer edge. */
class ScrollSpec {
    fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val trailing = offset + size
        return when {
            offset >= 0f && trailing <= containerSize -> 0f
            offset < 0f && trailing > containerSize -> 0f
            abs(offset) < abs(trailing - containerSize) -> offset
            else -> trailing - containerSize
        }
    }
}

/** The animation's state: where the scroll is heading. */
class ScrollState {
    @JvmField var target: Float = 0f
}

class ViewportNode(@JvmField val vertical: Boolean = true) {
    /** The viewport's size, packed; 0 until the node is placed. */
    @JvmField var viewportSize: Long = 0L
    @JvmField val requests = RequestQueue()
    /** True while the focused child is being kept in view. */
    @JvmField var trackingFocus: Boolean = false
    /** The focused child's bounds in the viewport, when there is one. */
    @JvmField var focusedChildBounds: Bounds? = null

    fun focusedBounds(): Bounds? = focusedChildBounds

    fun isFullyVisible(bounds: Bounds, size: Long): Boolean =
        bounds.left >= 0f && bounds.top >= 0f &&
            bounds.right <= (size shr 32).toInt() && bounds.bottom <= size.toInt()

    /** The scroll that brings [bounds] into view, packed as an Offset along the scroll axis. */
    fun relocationOffset(bounds: Bounds, size: Long): Long {
        val spec = ScrollSpec()
        val distance = if (vertical) {
            spec.calculateScrollDistance(bounds.top, bounds.height, size.toInt().toFloat())
        } else {
            spec.calculateScrollDistance(bounds.left, bounds.width, (size shr 32).toInt().toFloat())
        }
        val x = if (vertical) 0f else distance
        val y = if (vertical) distance else 0f
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
    }

    companion object {
        /** How far to scroll for the newest request still out of view, or the focused child. */
        @JvmStatic
        fun computeTarget(node: ViewportNode, spec: ScrollSpec): Float {
            val items = node.requests.items
            val bounds = (if (items.size > 0) (items.content[items.size - 1] as PendingRequest).bounds() else null)
                ?: (if (node.trackingFocus) node.focusedBounds() else null)
                ?: return 0f
            val size = node.viewportSize
            return if (node.vertical) {
                spec.calculateScrollDistance(bounds.top, bounds.height, size.toInt().toFloat())
            } else {
                spec.calculateScrollDistance(bounds.left, bounds.width, (size shr 32).toInt().toFloat())
            }
        }
    }
}
