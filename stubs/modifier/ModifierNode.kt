// Stand-in for Compose ui's Modifier.Node as its internals use it (kind bits, the chain's links, attachment),
// under the name modifier gives it. Kind bit 8 is semantics, as in Compose's NodeKind.
package modifier

open class ModifierNode {
    /** The node's own kind bits. */
    @JvmField var kindSet: Int = 0

    /** The kind bits of this node and every node after it in the chain. */
    @JvmField var aggregateChildKindSet: Int = 0

    /** The node before it (toward the head) and after it (toward the tail). */
    @JvmField var parent: ModifierNode? = null
    @JvmField var child: ModifierNode? = null

    @JvmField var isAttached: Boolean = false
}
