// Stands in for Compose ui's node helpers under the name app.coroutines gives them: observe(node, block) =
// ObserverModifierNode.observeReads, invalidate(node) = invalidateSemantics for a semantics node.
package app.coroutines

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.node.observeReads

object Coroutines {
    fun <T> observe(node: T, block: () -> Any?) where T : Modifier.Node, T : ObserverModifierNode {
        node.observeReads { block() }
    }

    fun invalidate(node: Modifier.Node) {
        if (node is SemanticsModifierNode) node.invalidateSemantics()
    }
}
