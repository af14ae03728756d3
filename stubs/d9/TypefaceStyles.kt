// Stands in for Compose ui-text's internal getAndroidTypefaceStyle: a weight of 600 or more is
// bold, style 1 is italic, folded into an android.graphics.Typeface style constant.
package d9

import android.graphics.Typeface
import app.font.FontWeight

object TypefaceStyles {
    @JvmStatic
    fun androidStyle(weight: FontWeight, style: Int): Int {
        val bold = weight.weight >= 600
        val italic = style == 1
        return when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
    }
}
