package app.media2

import androidx.compose.ui.graphics.Color

/** The drawing colours of the call's small indicators, by the current theme: the accent and a muted grey. */
object Palette {
    val accent: Color get() = if (ThemeManager.theme == "classic") ClassicColors.accent else DefaultColors.accent
    val muted: Color get() = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText
}
