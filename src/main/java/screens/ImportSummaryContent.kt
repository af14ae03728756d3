package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.ImportedChat
import app.media2.CallColors
import app.media2.ColorPalette
import app.media2.ThemeManager
import u2.q_2

/**
 * The chat import dialog's text (kind 8; the chat root's copy of ComposeLambda kind 8): the export's title with
 * its message and sender counts, how many parts go into the chat, a note when the export was cut, and its first
 * three messages.
 */
class ImportSummaryContent(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val imported: ImportedChat,
    private val parts: List<*>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        val classic = ThemeManager.getTheme() == "classic"
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(imported.title + " · " + imported.messages.size + " mesaj · " + imported.senders.size + " kişi")
            Text(parts.size.toString() + " mesaj parçası olarak bu sohbete eklenecek.", color = Color((if (classic) CallColors.warning else ColorPalette.colorWarning).toULong()), fontSize = 13.sp)
            if (imported.truncated) {
                Text("İlk 2000 mesaj alındı.", color = Color((if (classic) CallColors.secondary else ColorPalette.colorSecondary).toULong()), fontSize = 12.sp)
            }
            for (message in imported.messages.take(3)) {
                Text("[" + message.at.ifBlank { "-" } + "] " + message.sender + ": " + message.text, fontSize = 12.sp, maxLines = 2)
            }
        }
    }
}
