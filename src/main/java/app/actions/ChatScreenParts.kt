package app.actions

import androidx.compose.ui.graphics.Color
import app.media2.getSurfaceVariantColor

/** Colours of the chat screen's floating parts, in the theme in effect. */
object ChatScreenParts {
    /** The fill behind a panel over the chat (ActionBarComposable's rounded box). */
    fun panelColor(): Color = getSurfaceVariantColor()
}
