// Stands in for foundation's BackgroundKt under its R8 name: b(modifier, color, shape) = background(color, shape),
// the colour a packed Long as the callers carry it.
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

object a_2 {
    @JvmStatic fun b(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)
}
