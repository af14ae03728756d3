// Stand-in for Compose ui's ReusableGraphicsLayerScope (internal) under its R8 name and members: a = the mask of
// the properties changed, p.a() = the density, f/g/b = scaleX/scaleY/alpha, i = shadowElevation, h/j = the
// rotations set directly, n = transformOrigin (packed), k = shape, e = clip, d/m = ambient/spot shadow colors
// (packed), r = the compositing strategy set directly. Each setter marks its bit when the value changes.
package n3

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

class h0_2(density: Float) {
    class DensityRef(private val density: Float) {
        fun a(): Float = density
    }

    @JvmField var a: Int = 0
    @JvmField val p = DensityRef(density)
    @JvmField var h: Float = 0f
    @JvmField var j: Float = 0f
    @JvmField var r: Int = 0
    var scaleX = 1f
        private set
    var scaleY = 1f
        private set
    var alpha = 1f
        private set
    var shadowElevation = 0f
        private set
    var transformOrigin = 0L
        private set
    var shape: Shape = RectangleShape
        private set
    var clip = false
        private set
    var ambientShadowColor = 0L
        private set
    var spotShadowColor = 0L
        private set

    fun f(value: Float) { if (scaleX != value) { a = a or 0x1; scaleX = value } }

    fun g(value: Float) { if (scaleY != value) { a = a or 0x2; scaleY = value } }

    fun b(value: Float) { if (alpha != value) { a = a or 0x4; alpha = value } }

    fun i(value: Float) { if (shadowElevation != value) { a = a or 0x20; shadowElevation = value } }

    fun n(value: Long) { if (transformOrigin != value) { a = a or 0x1000; transformOrigin = value } }

    fun k(value: Shape) { if (shape != value) { a = a or 0x2000; shape = value } }

    fun e(value: Boolean) { if (clip != value) { a = a or 0x4000; clip = value } }

    fun d(value: Long) { if (ambientShadowColor != value) { a = a or 0x40; ambientShadowColor = value } }

    fun m(value: Long) { if (spotShadowColor != value) { a = a or 0x80; spotShadowColor = value } }
}
