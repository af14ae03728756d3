/*
 * Composable drawn inside a button row. It shows the labelResId icon at 26 dp, tinted with the
 * palette's button-content colour, with label as its content description.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class CallButtonLambda(
    val labelResId: Int,
    val label: String,
) {
    @Composable
    operator fun invoke(button: RowScope) {
        IconLabel(
            iconRes = labelResId,
            size = 26.dp,
            contentDescription = label,
            tint = Color(ColorPalette.buttonContent.toULong()),
        )
    }
}
