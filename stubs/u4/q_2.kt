// Stands in for androidx.compose.ui.text.font.FontFamily.Companion under its R8 name: c = Monospace.
package u4

import androidx.compose.ui.text.font.FontFamily

object q_2 {
    @JvmField val c: FontFamily = FontFamily.Monospace
}
