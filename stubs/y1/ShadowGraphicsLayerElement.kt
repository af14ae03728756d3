// Stand-in for Compose ui's ShadowGraphicsLayerElement (internal) with its R8 fields: a = shape, b = clip,
// c = ambient color and d = spot color (colors as packed Longs).
package y1

import androidx.compose.ui.graphics.Shape

class ShadowGraphicsLayerElement(
    @JvmField val a: Shape,
    @JvmField val b: Boolean,
    @JvmField val c: Long,
    @JvmField val d: Long,
)
