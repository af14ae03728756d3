// Stands in for Compose's DelegatableNode under the name modifier gives it.
package modifier

typealias ElementNode = androidx.compose.ui.node.DelegatableNode
