@file:JvmName("RecordingUiKt")

package app.media2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.getSecondaryColor
import app.actions.getTextColor
import java.io.File

/**
 * What the voice recording at [path] is: still being recorded while [active], else its size once written;
 * dimmed while it can't be used ([enabled] false).
 */
@Composable
fun showPathState(viewModel: ChatViewModel, path: String, modifier: Modifier = Modifier, enabled: Boolean = true, active: Boolean = false) {
    val file = File(path)
    val label = when {
        active -> "Kaydediliyor…"
        file.isFile -> "Ses kaydı · ${(file.length() + 1023) / 1024} KB"
        else -> "Kayıt bulunamadı"
    }
    Text(label, modifier, color = if (enabled) getTextColor() else getSecondaryColor(), fontSize = 13.sp)
}

/** The recording at [path] as a row: its file name, then its state (showPathState). */
@Composable
fun showPathRow(viewModel: ChatViewModel, path: String, modifier: Modifier = Modifier, enabled: Boolean = true, active: Boolean = false) {
    Row(modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(File(path).name, Modifier.weight(1f), color = getTextColor(), overflow = TextOverflow.Ellipsis, maxLines = 1)
        showPathState(viewModel, path, Modifier.padding(start = 8.dp), enabled, active)
    }
}
