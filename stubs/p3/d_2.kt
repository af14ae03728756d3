// Stand-in for Compose ui-graphics' DrawScope under its R8 name, as LambdaDispatch kind 12 reads it: g0() = its
// drawContext, whose B() is the canvas and c the graphics layer drawn into.
package p3

import androidx.compose.ui.graphics.Canvas

class d_2(private val context: DrawContextRef) {
    class DrawContextRef(private val canvas: Canvas, @JvmField val c: q3.b_2?) {
        fun B(): Canvas = canvas
    }

    fun g0(): DrawContextRef = context
}
