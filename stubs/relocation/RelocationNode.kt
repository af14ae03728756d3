// Stand-in for Compose foundation's BringIntoView responder node (BringIntoViewResponderNode) under the name
// relocation gives it: it turns a child's request into bounds in its scrollable parent's viewport.
package relocation

import app.call.BoundsRequest
import coordinates.LayoutHandle
import geometry.Bounds
import viewport.ViewportNode

class RelocationNode(@JvmField val viewportNode: ViewportNode) {
    companion object {
        /**
         * The child's bounds in the viewport: the rect it asks for, or its whole size, moved by its offset; null
         * once the child is detached.
         */
        @JvmStatic
        fun childBounds(node: RelocationNode, child: LayoutHandle, request: BoundsRequest): Bounds? {
            if (!child.isAttached) return null
            val local = request.invoke() ?: Bounds(0f, 0f, child.width, child.height)
            return local.translate(child.offset)
        }
    }
}
