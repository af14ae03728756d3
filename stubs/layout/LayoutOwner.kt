// Stand-ins for the parts of a Compose layout scope the R8-merged DispatchAction builds (kind 1), under the names
// layout gives them: the owner holding the current context element in a state, the configuration read from a
// state, the delegate, and the result that joins them with their scoped context.
package layout

import androidx.compose.runtime.State
import scope.ScopedContext

class LayoutConfig

fun interface LayoutDelegate {
    fun layout(result: LayoutResult)
}

class ContextHolder(@JvmField val contextState: State<*>)

class LayoutOwner(@JvmField val holder: ContextHolder)

class LayoutResult(
    @JvmField val owner: LayoutOwner,
    @JvmField val config: LayoutConfig,
    @JvmField val delegate: LayoutDelegate,
    @JvmField val context: ScopedContext,
)
