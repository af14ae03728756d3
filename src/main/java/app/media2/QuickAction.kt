/*
 * An action button's data. disc is taken from the current theme when the object is built, and
 * toString prints every field under the name WhyoQuickAction.
 */
package app.media2

import androidx.compose.ui.graphics.Color

data class QuickAction(
    val id: String,
    val label: String,
    val icon: Int,
    val danger: Boolean = false,
    val disc: Color = if (ThemeManager.getTheme() == "classic") ClassicColors.cardBgAlt else DefaultColors.titleText,
    val onClick: () -> Unit,
) {
    override fun toString(): String =
        "WhyoQuickAction(id=$id, label=$label, icon=$icon, danger=$danger, disc=$disc, onClick=$onClick)"
}
