// Stand-in for Compose ui's SimpleGraphicsLayerModifier (internal) under its R8 name and fields: q/r/s_3 =
// scaleX/scaleY/alpha, t = shadowElevation, v/w = the rotations, x = transformOrigin (packed), y = shape, z = clip,
// B/C = ambient/spot shadow colors (packed), D = the compositing strategy.
package n3

import androidx.compose.ui.graphics.Shape

class l0_2(
    @JvmField val q: Float,
    @JvmField val r: Float,
    @JvmField val s_3: Float,
    @JvmField val t: Float,
    @JvmField val v: Float,
    @JvmField val w: Float,
    @JvmField val x: Long,
    @JvmField val y: Shape,
    @JvmField val z: Boolean,
    @JvmField val B: Long,
    @JvmField val C: Long,
    @JvmField val D: Int,
)
