package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import u2.q_2

/** The banners over the message list: offline, and the last error. */
object ConnectionBanners {
    /** Whether [error] only says the phone is offline (the offline banner says that already). */
    fun isOfflineError(error: Any): Boolean {
        val text = (error as? Throwable)?.message ?: error.toString()
        // As the home tells them (isConnectionNotice): "Davet bağlantısı" is an invite link, not the connection.
        return error is java.io.IOException || isConnectionNotice(text) || listOf("internet", "çevrimdışı").any { text.contains(it, ignoreCase = true) }
    }

    fun errorIcon(error: Any): String = if (isOfflineError(error)) "📡" else "⚠️"

    fun Offline(visible: Boolean, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        if (visible) {
            Text(
                "Bağlantı yok — mesajlar bağlanınca gider", fontSize = 13.sp, color = Color.White,
                modifier = Modifier.fillMaxWidth().background(Color(0xFF8A6D3B)).padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }
    }

    fun ErrorBanner(error: Any, icon: String, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        val text = (error as? Throwable)?.message ?: error.toString()
        Text(
            "$icon $text", fontSize = 13.sp, color = Color.White,
            modifier = Modifier.fillMaxWidth().background(Color(0xFFB3261E)).padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
