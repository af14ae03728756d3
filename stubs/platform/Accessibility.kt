// Stand-ins for Compose ui's accessibility delegate internals (AndroidComposeViewAccessibilityDelegateCompat and
// its ScrollObservationScope) under the names platform gives them: the virtual ids of semantics nodes, the current
// nodes with their screen bounds, the accessibility-focused and hovered nodes' infos, the scroll ranges last
// reported, and the subtree changes the delegate sends.
package platform

import android.graphics.Rect
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import node.LayoutNode
import semantics.NodeEntry

/** A scroll axis of a node (ScrollAxisRange): its current value, read through [valueProvider]. */
class ScrollAxis(@JvmField val valueProvider: () -> Float, @JvmField val maxValue: () -> Float = { 0f })

class ScrollObservation(
    @JvmField val semanticsNodeId: Int,
    @JvmField var primaryAxis: ScrollAxis?,
    @JvmField var secondaryAxis: ScrollAxis?,
) {
    @JvmField var lastPrimaryValue: Float? = null
    @JvmField var lastSecondaryValue: Float? = null
}

class NodeInfoHolder(@JvmField val info: AccessibilityNodeInfo)

class AccessibilityBridge(@JvmField val view: View) {
    @JvmField var focusedVirtualId: Int = Int.MIN_VALUE
    @JvmField var hoveredVirtualId: Int = Int.MIN_VALUE
    @JvmField var focusedInfo: NodeInfoHolder? = null
    @JvmField var hoveredInfo: NodeInfoHolder? = null
    @JvmField val primaryRanges = HashMap<Int, ScrollAxis>()
    @JvmField val secondaryRanges = HashMap<Int, ScrollAxis>()
    private val nodes = HashMap<Int, NodeEntry>()
    /** The layout nodes whose subtree changed, in the order they were reported. */
    val changedSubtrees = ArrayList<LayoutNode>()

    /** The root's semantics id is the host view's own (View.NO_ID in the virtual tree); others keep theirs. */
    fun toVirtualId(semanticsNodeId: Int): Int = if (semanticsNodeId == ROOT_ID) View.NO_ID else semanticsNodeId

    fun currentNodes(): Map<Int, NodeEntry> = nodes

    fun putNode(virtualId: Int, entry: NodeEntry) {
        nodes[virtualId] = entry
    }

    /** The node's bounds on screen: its bounds in the view, moved by the view's place on screen. */
    fun screenBounds(entry: NodeEntry): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(entry.bounds).apply { offset(location[0], location[1]) }
    }

    fun notifySubtreeChanged(layoutNode: LayoutNode) {
        changedSubtrees.add(layoutNode)
    }

    private companion object {
        const val ROOT_ID = 1
    }
}
