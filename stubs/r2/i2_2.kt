// Stands in for material3's TextFieldDefaults under its R8 name: c(colorScheme) = the default text-field
// colors of that scheme (TextFieldDefaults.colors(), which reads the same current MaterialTheme scheme), and
// a(..) on them = TextFieldColors.copy with the 42 colors in copy's order less textSelectionColors (kept),
// each a packed Long or a Color; Color.Unspecified keeps the default.
package r2

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object i2_2 {
    @Composable
    fun c(@Suppress("UNUSED_PARAMETER") colorScheme: ColorScheme): Defaults = Defaults(TextFieldDefaults.colors())

    class Defaults(private val base: TextFieldColors) {
        fun a(vararg colors: Any): TextFieldColors {
            require(colors.size == 42)
            val c = colors.map { if (it is Color) it else Color((it as Long).toULong()) }
            return base.copy(
                c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], null,
                c[10], c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21],
                c[22], c[23], c[24], c[25], c[26], c[27], c[28], c[29], c[30], c[31], c[32], c[33],
                c[34], c[35], c[36], c[37], c[38], c[39], c[40], c[41],
            )
        }
    }
}
