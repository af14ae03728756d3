/*
 * Maps false to Color.Unspecified and any other input, cast to Int, to a Color.
 */
package ui.chat

import androidx.compose.ui.graphics.Color as ColorPalette

object LongValueMapper :Function1<Any?, ColorPalette> {
    override fun invoke(p1: Any?): ColorPalette {
        if (p1 == false) {
            return ColorPalette.Unspecified
        }
        return ColorPalette(p1 as Int)
    }
}
