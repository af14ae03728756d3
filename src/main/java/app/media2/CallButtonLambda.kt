package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import theme.ColorPalette

class CallButtonLambda(
    val labelResId: Int,
    val label: String,
) {
    /**
     * The RowScope argument is not read, and the icon size is always 26.
     */
    @Composable
    operator fun invoke(button: RowScope) {
        IconLabel(
            labelResId = labelResId,
            iconSize = 26,
            text = label,
            color = ColorPalette.buttonContent,
        )
    }
}
