// Stands in for androidx.compose.ui.graphics.Color's companion and helpers under the R8 name q_2: colors
// travel as packed Longs; q_2(packed) boxes one into a real Color, b(alpha, color) = copy(alpha),
// d = White, h = Unspecified.
package n3

import androidx.compose.ui.graphics.Color

object q_2 {
    @JvmField val d: Long = Color.White.value.toLong()
    @JvmField val h: Long = Color.Unspecified.value.toLong()

    @JvmStatic fun b(alpha: Float, color: Long): Long =
        Color(color.toULong()).copy(alpha = alpha).value.toLong()
}

fun q_2(packed: Long): Color = Color(packed.toULong())
