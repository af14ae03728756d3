// Stand-ins for Compose ui's LayoutNode internals (internal to Compose, no public form) under the names node gives
// them, with the members the R8-merged copies touch: the node chain and its ends, the semantics and delegating
// nodes, a layout node's children and the measure-pass delegate's placement bookkeeping, the coordinators and their
// lookahead delegates, and the draw scope a node's outline is built in.
package node

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import background.LocalReaderNode
import collection.ChildList
import collection.ObjectVector
import modifier.ModifierNode
import semantics.SemanticsConfig

class TailNode : ModifierNode()

/** A node that sets semantics (SemanticsModifierNode). */
interface SemanticsModifierNode {
    fun clearsDescendantSemantics(): Boolean = false

    fun mergesDescendantSemantics(): Boolean = false

    fun applySemantics(config: SemanticsConfig)
}

/** A node that delegates to others (DelegatingNode): its first delegate, the rest linked through child. */
open class DelegatingNode : ModifierNode() {
    @JvmField var delegate: ModifierNode? = null
}

/** The chain of a layout node's modifier nodes: its two ends and the innermost coordinator. */
class NodeChain(
    @JvmField val head: ModifierNode,
    @JvmField val tail: TailNode,
    @JvmField val innermost: Coordinator,
)

object NodeTraversal {
    /** The last node pushed on [stack], removed; null when there is none. */
    @JvmStatic
    fun pop(stack: ObjectVector<ModifierNode>?): ModifierNode? = stack?.removeLast()

    /** The value of [key] where [node] sits in the composition. */
    @JvmStatic
    fun <T> lookup(node: LocalReaderNode, key: CompositionLocal<T>): T =
        (node as CompositionLocalConsumerModifierNode).currentValueOf(key)
}

/** How a child was used by its parent's measure or layout block. */
enum class UsageKind { InMeasureBlock, InLayoutBlock, NotUsed }

/** Whether a child's alignment lines were read in this pass and the previous one. */
class AlignmentLinesState {
    @JvmField var usedInPass: Boolean = false
    @JvmField var usedInPreviousPass: Boolean = false
}

class LookaheadDelegate {
    @JvmField var placingForAlignment: Boolean = false
}

/** A node coordinator: its lookahead delegate, its tail node and its measured size (an IntSize, packed). */
class Coordinator(@JvmField val tail: ModifierNode = TailNode()) {
    @JvmField var lookahead: LookaheadDelegate? = null
    @JvmField var measuredSize: Long = 0L

    fun lookaheadDelegate(): LookaheadDelegate? = lookahead

    fun tailNode(): ModifierNode = tail
}

/** The layout state of a node during placement: how many children were placed so far. */
class LayoutState(@JvmField val layoutNode: LayoutNode) {
    @JvmField var childPlaceCounter: Int = 0
}

/** The measure-pass delegate of a node: its placement order and whether it is placed. */
class PlacementDelegate(@JvmField val layoutState: LayoutState, private val inner: Coordinator) {
    @JvmField var placeOrder: Int = Int.MAX_VALUE
    @JvmField var previousPlaceOrder: Int = Int.MAX_VALUE
    @JvmField var usage: UsageKind = UsageKind.NotUsed
    @JvmField val alignmentLines = AlignmentLinesState()
    @JvmField var isPlaced: Boolean = false

    fun innerCoordinator(): Coordinator = inner

    /** A child no longer placed in this pass is marked not placed ([notPlaced] true). */
    fun updatePlacedState(notPlaced: Boolean) {
        isPlaced = !notPlaced
    }
}

class NodeLayoutDelegate(node: LayoutNode, inner: Coordinator) {
    @JvmField var placementDelegate: PlacementDelegate? = PlacementDelegate(LayoutState(node), inner)
}

class LayoutNode {
    private val inner = Coordinator()
    @JvmField val nodes = NodeChain(ModifierNode(), inner.tail as? TailNode ?: TailNode(), inner)
    @JvmField val layoutDelegate = NodeLayoutDelegate(this, inner)
    private val childVector = ObjectVector<LayoutNode>(arrayOfNulls(16))

    fun addChild(child: LayoutNode) = childVector.add(child)

    fun children(): ObjectVector<LayoutNode> = childVector

    fun childList(): ChildList<LayoutNode> = ChildList(childVector)
}

/** What a measure block returned: placing its children. */
fun interface PlaceableResult {
    fun placeChildren()
}

/** A measured node, whose measure result places its children. */
fun interface MeasuredNode {
    fun measureResult(): PlaceableResult
}

/** The draw scope of a node (ContentDrawScope as the node sees it): its size and its layout direction. */
class NodeDrawScope(private val scope: DrawScope) : Density by scope {
    val drawScope = DrawScopeRef(scope)
    val layoutDirection: LayoutDirection get() = scope.layoutDirection
}

class DrawScopeRef(private val scope: DrawScope) {
    fun size(): Size = scope.size
}
