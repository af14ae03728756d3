// Stands in for Compose ui's traverseDescendants under its R8 name: B(node, block) visits the nodes below [node]
// (the chain of tracked children), skipping a subtree or stopping as the block answers.
package f4

object f_2 {
    @JvmStatic
    fun B(node: j3.f_2, block: (Any?) -> Any?) {
        var next = node.r
        while (next != null) {
            when (block(next)) {
                f2_2.CancelTraversal -> return
                f2_2.SkipSubtreeAndContinueTraversal -> return
                else -> next = next.r
            }
        }
    }
}
