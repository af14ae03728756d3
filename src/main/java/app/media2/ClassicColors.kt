/*
 * Two objects hold the colours of the two themes under the same role names, and callers choose
 * between them by ThemeManager.theme. ThemeSettings reads that theme id under three names, all
 * reading it on each access.
 */
package app.media2

import androidx.compose.ui.graphics.Color

/** The "classic" theme's colours by role, for the callers that pick them by ThemeManager.theme. */
object ClassicColors {
    /**
     * primary, accent and action hold one value here and in DefaultColors, but they are separate
     * fields, so a change to one role affects only the callers of that field.
     */
    val primary = Color(0xFF00A884)
    val accent = Color(0xFF00A884)
    val action = Color(0xFF00A884)
    val link = Color(0xFF53BDEB)
    val onPrimary = Color(0xFF111B21)
    val background = Color(0xFF0B141A)
    val surface = Color(0xFF111B21)
    val container = Color(0xFF202C33)
    val inputBackground = Color(0xFF202C33)
    /**
     * Only the classic set has cardBgAlt; DefaultColors has no field by that name to switch to.
     */
    val cardBgAlt = Color(0xFF005C4B)
    val secondaryContainer = Color(0xFF005C4B)
    val thumbnailBackground = Color(0xFF202C33)
    val secondary = Color(0xFF8696A0)
    val titleText = Color(0xFFE9EDEF)
    val sectionTitle = Color(0xFFE9EDEF)
    val subtitleText = Color(0xFF8696A0)
    val secondaryText = Color(0xFF8696A0)
    val captionColor = Color(0xFF8696A0)
    val divider = Color(0xFF222D34)
    val errorColor = Color(0xFFF15C6D)
    val callEnd = Color(0xFFF15C6D)
}

/** The default ("hearth") theme's colours by role: the counterpart of [ClassicColors]. */
object DefaultColors {
    /**
     * Same roles as ClassicColors except cardBgAlt.
     */
    val primary = Color(0xFF2F7A57)
    val accent = Color(0xFF2F7A57)
    val action = Color(0xFF2F7A57)
    val link = Color(0xFF2F6FA7)
    val onPrimary = Color(0xFFFFFFFF)
    val background = Color(0xFFF7F3EC)
    val surface = Color(0xFFFFFFFF)
    val container = Color(0xFFEFEAE2)
    val inputBackground = Color(0xFFEFEAE2)
    val secondaryContainer = Color(0xFFE2EFE7)
    val thumbnailBackground = Color(0xFFEFEAE2)
    val secondary = Color(0xFF5E7A6B)
    val titleText = Color(0xFF1F1B16)
    val sectionTitle = Color(0xFF1F1B16)
    val subtitleText = Color(0xFF6F6A64)
    val secondaryText = Color(0xFF6F6A64)
    val captionColor = Color(0xFF6F6A64)
    val divider = Color(0xFFD8D2C8)
    val errorColor = Color(0xFFB3261E)
    val callEnd = Color(0xFFB3261E)
}

/** The theme id, under the names some callers read it by (see [ThemeManager]). */
object ThemeSettings {
    /**
     * A getter, not a stored copy: it gives the theme id as it is at the moment of reading.
     */
    val themeState: String get() = ThemeManager.theme

    fun current(): String = ThemeManager.theme

    fun currentTheme(): String = ThemeManager.theme
}
