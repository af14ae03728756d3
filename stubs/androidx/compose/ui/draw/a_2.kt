// Stands in for androidx.compose.ui.draw.DrawModifierKt under its R8 name: c(modifier, onDraw) =
// Modifier.drawWithContent(onDraw), onDraw drawing the content itself.
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object a_2 {
    @JvmStatic fun c(modifier: Modifier, onDraw: (ContentDrawScope) -> Unit): Modifier =
        modifier.drawWithContent { onDraw(this) }
}
