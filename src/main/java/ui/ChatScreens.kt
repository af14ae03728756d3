package ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight

// A dialog's heading and its detail line, in the hand-expanded form (changed flags, text, composer).
object ChatScreens {
    @JvmStatic
    fun header(changed: Int, text: String, composer: Composer) = u2.q_2.call(composer, changed) {
        Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    }

    @JvmStatic
    fun detail(changed: Int, text: String, composer: Composer) = u2.q_2.call(composer, changed) {
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}
