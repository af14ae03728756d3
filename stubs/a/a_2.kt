// Stands in for foundation's CanvasKt under its R8 name a.a_2: C(modifier, onDraw, composer, changed) = Canvas.
package a

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope

object a_2 {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun C(modifier: Modifier, onDraw: Function1<*, *>, composer: Composer, changed: Int) {
        val call: @Composable () -> Unit = { Canvas(modifier) { (onDraw as (DrawScope) -> Unit)(this) } }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
