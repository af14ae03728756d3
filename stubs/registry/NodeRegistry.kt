// Stand-in for the registry the R8-merged DispatchLambda's last kind adds a modifier node to (a node collection of
// Compose ui's owner), under the name registry gives it.
package registry

import modifier.ModifierNode

class NodeRegistry {
    val nodes = ArrayList<ModifierNode>()

    fun register(node: ModifierNode) {
        nodes.add(node)
    }
}
