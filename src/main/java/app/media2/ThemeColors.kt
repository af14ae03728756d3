package app.media2

import androidx.compose.ui.graphics.Color

// The app's colours by role, for the theme in effect: "classic" or the default "hearth".

fun isClassicTheme(): Boolean = ThemeManager.getTheme() == "classic"

fun getAccentColor(): Color {
    // The theme name is read on each call, so callers get the colour of the theme in effect at
    // that moment.
    return if (ThemeManager.getTheme() == "classic")
        Color(0xFF00A884)
    else
        Color(0xFF2F7A57)
}

fun getOnAccentColor(): Color = if (isClassicTheme()) Color(0xFF111B21) else Color(0xFFFFFFFF)

fun getAccentContainerColor(): Color = if (isClassicTheme()) Color(0xFF005C4B) else Color(0xFFE2EFE7)

fun getBackgroundColor(): Color = if (isClassicTheme()) Color(0xFF0B141A) else Color(0xFFF7F3EC)

fun getSurfaceColor(): Color = if (isClassicTheme()) Color(0xFF111B21) else Color(0xFFFFFFFF)

fun getSurfaceVariantColor(): Color = if (isClassicTheme()) Color(0xFF202C33) else Color(0xFFEFEAE2)

/** Main text on tiles and surfaces. */
fun getTileTextColor(): Color = if (isClassicTheme()) Color(0xFFE9EDEF) else Color(0xFF1F1B16)

/** Secondary text on tiles and surfaces. */
fun getTileSecondaryTextColor(): Color = if (isClassicTheme()) Color(0xFF8696A0) else Color(0xFF6F6A64)

fun getErrorColor(): Color = if (isClassicTheme()) Color(0xFFF15C6D) else Color(0xFFB3261E)

fun getOutlineColor(): Color = if (isClassicTheme()) Color(0xFF222D34) else Color(0xFFD8D2C8)

fun getPlaceholderColor(): Color = if (isClassicTheme()) Color(0xFF667781) else Color(0xFFA8A29A)
