// Stand-in for Compose ui's TraversableNode.Companion.TraverseDescendantsAction under its R8 name: the real values
// that a descendant visitor returns to steer the traversal.
package f4

import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction

object f2_2 {
    @JvmField val ContinueTraversal = TraverseDescendantsAction.ContinueTraversal
    @JvmField val SkipSubtreeAndContinueTraversal = TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
    @JvmField val CancelTraversal = TraverseDescendantsAction.CancelTraversal
}
