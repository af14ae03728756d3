package app.media2

import androidx.compose.ui.graphics.Color

/**
 * Colours of the "hearth" theme, the counterpart of CallColors (the "classic" theme): callers
 * pick one or the other by ThemeManager.theme. Values are packed Compose colours, as in CallColors.
 */
object ColorPalette {
    @JvmField val colorPrimary = n3.g0_2.d(0xFF2F7A57)
    @JvmField val colorOnPrimary = n3.g0_2.d(0xFFFFFFFF)
    @JvmField val colorSecondary = n3.g0_2.d(0xFF5E7A6B)
    @JvmField val colorBackground = n3.g0_2.d(0xFFF7F3EC)
    @JvmField val colorSurface = n3.g0_2.d(0xFFFFFFFF)
    @JvmField val colorOnSurface = n3.g0_2.d(0xFF1F1B16)
    @JvmField val colorHighlight = n3.g0_2.d(0xFFE2EFE7)
    @JvmField val colorDisabled = n3.g0_2.d(0xFFA8A29A)
    @JvmField val colorError = n3.g0_2.d(0xFFB3261E)
    @JvmField val colorSuccess = n3.g0_2.d(0xFF2E7D32)
    @JvmField val colorWarning = n3.g0_2.d(0xFFB26A00)
    @JvmField val warning = colorWarning
    @JvmField val colorInfo = n3.g0_2.d(0xFF2F6FA7)
    @JvmField val accent = n3.g0_2.d(0xFFC0703A)
    @JvmField val mutedText = n3.g0_2.d(0xFF6F6A64)
    @JvmField val buttonContent = n3.g0_2.d(0xFFFFFFFF)

    /** The colour with its alpha replaced, e.g. a disabled button at 0.55. */
    @JvmStatic
    fun withAlpha(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}
