// Stand-in for Compose's pointer input handling under the name pointer gives it: the node's handler runs.
package pointer

import nodes.PointerNode

object PointerHandling {
    suspend fun handle(node: PointerNode, completion: Any?) = node.handler()
}
