// Stands in for Compose's DelegatableNode.bringIntoView under the form the relocation copy calls (the node as an
// argument); hands on to the real one.
package app.ui.scroll

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.relocation.bringIntoView as realBringIntoView

suspend fun bringIntoView(node: DelegatableNode, bounds: () -> Rect?) {
    node.realBringIntoView(bounds)
}
