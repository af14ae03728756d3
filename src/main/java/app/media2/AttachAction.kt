/*
 * Starts a voice note from the input bar's microphone button. The same focus, keyboard and panel
 * states the chat screen owns are passed in, along with the recorder, the conversation and the
 * scope. They are handed on to startRecording only when RECORD_AUDIO is already granted. Every
 * state is stored as MutableState<Any?> and cast back to its real type at the call.
 */
package app.media2

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.LifecycleOwner
import app.chat2.Conversation
import kotlinx.coroutines.CoroutineScope

/**
 * The input bar's microphone: the keyboard and the panels go, then a voice note starts; without
 * the microphone permission it is asked for first (the launcher's answer starts nothing by itself).
 */
class AttachAction(
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val emojiPanel: MutableState<Any?>,
    private val stickerPanel: MutableState<Any?>,
    private val attachPanel: MutableState<Any?>,
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<*, *>,
    private val isSending: MutableState<Any?>,
    private val isRecording: MutableState<Any?>,
    private val recorder: VoiceRecorder,
    private val chat: Conversation,
    private val scope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
    private val currentClip: MutableState<Any?>,
    private val recordedClip: MutableState<Any?>,
    private val duration: MutableLongState
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        focusManager.clearFocus()
        keyboard?.hide()
        emojiPanel.value = false
        stickerPanel.value = false
        attachPanel.value = false
        // The permission is checked on every tap, so a revoked grant takes the launcher path
        // again.
        if (context.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            (permissionLauncher as ManagedActivityResultLauncher<Any?, *>).launch("android.permission.RECORD_AUDIO")
            // Returning here means this tap never records, even if the user grants the permission
            // at once; a later tap starts the voice note.
            return
        }
        // These casts are unchecked. A state holding another type fails only when startRecording
        // reads it, not here.
        startRecording(
            context, lifecycleOwner, scope, isRecording as MutableState<Boolean>, isSending as MutableState<Boolean>,
            currentClip as MutableState<PlayerHandle?>, recordedClip as MutableState<java.io.File?>, duration, chat, viewModel, recorder
        )
    }
}
