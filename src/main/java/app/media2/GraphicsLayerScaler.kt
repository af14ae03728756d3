package app.media2

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.runtime.State as m2_2

class GraphicsLayerScaler(
    val scale: m2_2<*>,
    val variant: Int
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layer: GraphicsLayerScope) {
        // Variants 0 and 1 pass the same value to scaleX and scaleY. Any other variant passes 95% to alpha, e.g.
        // scale 1.0 gives 0.95.
        when (variant) {
            0 -> {
                layer.scaleX = (scale.value as Number).toFloat()
                layer.scaleY = (scale.value as Number).toFloat()
            }
            1 -> {
                layer.scaleX = (scale.value as Number).toFloat()
                layer.scaleY = (scale.value as Number).toFloat()
            }
            else -> layer.alpha = (scale.value as Number).toFloat() * 0.95f
        }
    }
}
