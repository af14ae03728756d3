package app.media2

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/** One row of the chat menu; a destructive row shows its label in its tint. */
class ChatMenuAction(
    val id: String,
    val label: String,
    val icon: Int,
    val destructive: Boolean = false,
    val tint: Color,
    val onClick: () -> Unit,
)

/** The chat menu's rows, in order. */
@Composable
fun ChatMenuSheet(actions: List<ChatMenuAction>) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        for (action in actions) {
            Row(
                Modifier.fillMaxWidth().heightIn(min = 48.dp).clickable(role = Role.Button, onClick = action.onClick)
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconLabel(action.icon, size = 22.dp, contentDescription = null, tint = action.tint)
                Text(action.label, Modifier.padding(start = 16.dp), color = if (action.destructive) action.tint else getTileTextColor(), fontSize = 15.sp)
            }
        }
    }
}

/**
 * The menu's call rows (kind 0 video, 1 voice): the menu closes, then launchCapture cancels a
 * running voice note and starts the call unless one is already going on.
 */
class CallStartAction(
    private val viewModel: ChatViewModel,
    private val onStart: Function1<Any?, Any?>,
    private val isRecording: MutableState<Any?>,
    private val recorder: VoiceRecorder,
    private val starting: MutableState<Any?>,
    private val clip: MutableState<Any?>,
    private val clipFile: MutableState<Any?>,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        menuOpen.value = false
        launchCapture(
            viewModel, { video -> onStart(video) }, isRecording as MutableState<Boolean>, recorder, starting as MutableState<Boolean>,
            clip as MutableState<PlayerHandle?>, clipFile as MutableState<File?>, kind == 0,
        )
    }
}

/** Opens a picker from the menu (kind 0 an image for the wallpaper, else a chat export to import) and closes the menu. */
class LauncherAction(
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        menuOpen.value = false
        if (kind == 0) (launcher as ManagedActivityResultLauncher<String, *>).launch("image/*")
        else (launcher as ManagedActivityResultLauncher<Array<String>, *>).launch(arrayOf("text/plain", "application/json", "*/*"))
    }
}
