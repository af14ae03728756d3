package app.media2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.welvitro.android.R

/** Content lambdas the chat screen's bars and dialogs hand to Compose. */
object ChatComposables {
    /** The input bar's round button: a loader while the recorder starts, else mic or send. */
    val actionIcon: @Composable AnimatedContentScope.(ButtonMode) -> Unit = { mode ->
        if (mode == ButtonMode.STARTING_RECORDING) {
            CircularProgressIndicator(color = Color.White, modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
        } else {
            IconLabel(
                if (mode == ButtonMode.RECORD_VOICE_NOTE) R.drawable.ic_vec_mic else R.drawable.ic_vec_send,
                size = 22.dp,
                tint = Color.White
            )
        }
    }

    /** Title of the three-field dialog (ChatScaffold). */
    val dialogTitle: @Composable () -> Unit = { Text("Bilgiler") }

    /** Title of the chat root's message action dialog. */
    val messageDialogTitle: @Composable () -> Unit = { Text("Mesaj") }

    /** The chat lock screen's PIN field label and its two buttons. */
    val pinLabel: @Composable () -> Unit = { Text("PIN") }
    val submitContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("Kilidi aç") }
    val cancelContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("Vazgeç") }
}
