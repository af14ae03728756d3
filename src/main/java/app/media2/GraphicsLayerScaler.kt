package app.media2

import n3.h0_2
import androidx.compose.runtime.State as m2_2

class GraphicsLayerScaler(
    val scale: m2_2<*>,
    val variant: Int
) : Function1<h0_2, Unit> {
    override fun invoke(layer: h0_2) {
        // Variants 0 and 1 pass the same value to f and g. Any other variant passes 95% to b, e.g.
        // scale 1.0 gives 0.95.
        when (variant) {
            0 -> {
                layer.f((scale.value as Number).toFloat())
                layer.g((scale.value as Number).toFloat())
            }
            1 -> {
                layer.f((scale.value as Number).toFloat())
                layer.g((scale.value as Number).toFloat())
            }
            else -> layer.b((scale.value as Number).toFloat() * 0.95f)
        }
    }
}
