// Stands in for ui's GraphicsLayerModifierKt under its R8 name: c(modifier, scaleX, rotationZ, shape, mask) is the
// graphicsLayer $default form R8 cut down to the values it was called with; a set mask bit keeps that value at its
// default (bit 0 scaleX, bit 8 rotationZ, bit 11 shape), as the real $default does. a(modifier, block) = graphicsLayer(block).
package androidx.compose.ui.graphics

import androidx.compose.ui.Modifier

object a_2 {
    @JvmStatic
    fun c(modifier: Modifier, scaleX: Float, rotationZ: Float, shape: Shape?, mask: Int): Modifier =
        modifier.graphicsLayer(
            scaleX = if (mask and 1 != 0) 1f else scaleX,
            rotationZ = if (mask and (1 shl 8) != 0) 0f else rotationZ,
            shape = if (mask and (1 shl 11) != 0 || shape == null) RectangleShape else shape,
        )

    @JvmStatic
    fun a(modifier: Modifier, block: (Any?) -> Unit): Modifier = modifier.graphicsLayer { block(this) }
}
