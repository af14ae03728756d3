// Stands in for androidx.compose.material3.ButtonDefaults under its R8 name: a = buttonColors(containerColor,
// contentColor, disabledContainerColor, disabledContentColor), colors as packed Longs or Colors.
package r2

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object o_2 {
    @Composable
    fun a(containerColor: Any, contentColor: Any, disabledContainerColor: Any, disabledContentColor: Any): ButtonColors =
        ButtonDefaults.buttonColors(
            containerColor = color(containerColor),
            contentColor = color(contentColor),
            disabledContainerColor = color(disabledContainerColor),
            disabledContentColor = color(disabledContentColor),
        )

    private fun color(packed: Any): Color = if (packed is Color) packed else Color((packed as Long).toULong())
}
