// Stand-in for foundation's TraversablePrefetchStateModifierNode (internal to Compose) under its R8 name: a node a
// lazy layout puts in its modifier chain to carry its prefetch state (q), which an outer lazy layout collects from
// its descendants to prefetch nested items.
package h2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.TraversableNode

@OptIn(ExperimentalFoundationApi::class)
class d1_2(@JvmField var q: LazyLayoutPrefetchState) : Modifier.Node(), TraversableNode {
    override val traverseKey: Any get() = "androidx.compose.foundation.lazy.layout.TraversablePrefetchStateNode"
}
