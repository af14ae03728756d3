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
    @Suppress("UNCHECKED_CAST")
    val actionIcon: @Composable AnimatedContentScope.(ButtonMode) -> Unit =
        ComposerIconContent() as @Composable AnimatedContentScope.(ButtonMode) -> Unit

    /** Title of the three-field dialog (ChatScaffold). */
    val dialogTitle: @Composable () -> Unit = { Text("Bilgiler") }

    /** Title of the chat root's message action dialog. */
    val messageDialogTitle: @Composable () -> Unit = { Text("Mesaj") }

    /** The chat lock screen's PIN field label and its two buttons. */
    val pinLabel: @Composable () -> Unit = { Text("PIN") }
    val submitContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("Kilidi aç") }
    val cancelContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("Vazgeç") }
}
