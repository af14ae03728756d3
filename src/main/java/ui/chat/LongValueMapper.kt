package ui.chat

import app.media2.ColorHelper
import app.media2.ColorPalette

object LongValueMapper :Function1<Any?, ColorPalette> {
    override fun invoke(p1: Any?): ColorPalette {
        // Boolean false maps to the unspecified palette. Any other input must be an Int, so null
        // or other types throw ClassCastException.
        if (p1 == false) {
            return ColorPalette(ColorPalette.unspecified)
        }
        return ColorPalette(ColorHelper.fromArgb(p1 as Int))
    }
}
