/*
 * Builds the chat search field's outlined text field colours. Text and accent come from the
 * classic palette when the theme is "classic" and from the default palette otherwise, and the
 * unfocused border always uses the chat's secondary text colour.
 */
package app.media2

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/** The chat search field's colours, by theme. */
object SearchFieldStyle {
    fun colors(composer: Composer): TextFieldColors {
        var colors: TextFieldColors? = null
        u2.q_2.call(composer, 0) {
            val classic = ThemeManager.theme == "classic"
            val text = if (classic) ClassicColors.titleText else DefaultColors.titleText
            val accent = if (classic) ClassicColors.accent else DefaultColors.accent
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = text, unfocusedTextColor = text, cursorColor = accent,
                focusedBorderColor = accent, unfocusedBorderColor = Color(ChatWidgets.secondaryTextColor().toULong())
            )
        }
        // colors is set only inside the block handed to the call above, so this assertion throws
        // if that block has not run by the time the call returns.
        return colors!!
    }
}
