// Stand-in for Compose ui-graphics' GraphicsLayerScope as the R8 code sets it: hands shape and clip on to the
// real scope.
package app.graphics

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape

class GraphicsScope(private val scope: GraphicsLayerScope) {
    fun setShape(shape: Shape) {
        scope.shape = shape
    }

    fun setClip(clip: Boolean) {
        scope.clip = clip
    }
}
