// Stands in for an R8-merged graphics-layer block class under the invented name graphics.LayerBlock (state, kind):
// kind 1 sets the layer's alpha from a float state (read at draw time, so the layer follows the animation).
package graphics

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class LayerBlock(val state: State<*>, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(scope: Any?) {
        (scope as GraphicsLayerScope).alpha = (state.value as Number).toFloat()
    }
}
