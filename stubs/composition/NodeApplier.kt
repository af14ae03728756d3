@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose ui's UiApplier (internal to Compose) and the content a composition takes, under the names
// composition gives them: NodeApplier(root) is the real applier of a host's root layout node (held as Any, its type
// being internal), ContentLambda the composable content.
package composition

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.UiApplier

typealias ContentLambda = @Composable () -> Unit

fun NodeApplier(root: Any): Applier<*> = UiApplier(root as LayoutNode)
