/*
 * Handles a tap on the microphone button as a no-argument function. Each tap first clears focus,
 * hides the keyboard and sets three flags to false. The result then depends on two states. If
 * startedState is true, nothing more happens. If stopRequested is true, the recording is finished.
 * Otherwise a new recording starts only when the call direction is "idle" and RECORD_AUDIO is
 * granted; if the permission is missing, it is requested.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.activity.result.ActivityResultLauncher
import app.chat2.Conversation
import kotlinx.coroutines.CoroutineScope

/**
 * Mikrofon butonu: odağı ve klavyeyi kapatır; kayıt bitirilecekse bitirir,
 * değilse görüşme yokken ve mikrofon izni varsa yeni ses kaydı başlatır.
 */
private class StartRecordingAction(private val sessionStore: FocusManager, private val recorder: SoftwareKeyboardController?, private val recordingState: MutableState<Boolean>, private val speakingState: MutableState<Boolean>, private val waitingState: MutableState<Boolean>, private val viewModel: ChatViewModel, private val context: Context, private val permissionLauncher: ActivityResultLauncher<String>, private val startedState: MutableState<Boolean>, private val stopRequested: MutableState<Boolean>, private val scope: LatestIdTracker, private val room: Conversation, private val coroutineScope: CoroutineScope, private val lifecycleOwner: LifecycleOwner, private val errorState: MutableState<PlayerHandle?>, private val statusState: MutableState<java.io.File?>, private val audioFocus: androidx.compose.runtime.MutableLongState) : Function0<Unit> {

    override fun invoke() {
        this.sessionStore.clearFocus()
        this.recorder?.hide()
        this.recordingState.value = false
        this.speakingState.value = false
        this.waitingState.value = false
        // startRecording receives startedState as isSending. While it is true, a tap only
        // dismisses focus and the keyboard.
        if(this.startedState.value) return
        // stopRequested is the state that startRecording receives as isRecording. When it is true,
        // the tap goes to finishRecording instead of starting anything.
        if(!this.stopRequested.value) {
            // Any direction other than "idle" blocks recording: resetIfNotIdle is called and a
            // status text is reported instead.
            if (this.viewModel.getCallDirection() != "idle") {
                this.viewModel.resetIfNotIdle()
                this.viewModel.reportStatus("Görüşme sürerken ayrı bir ses kaydı başlatılamaz")
            } else if (ContextCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") == 0) {
                // The field names do not match the roles the fields fill here. errorState is
                // passed as currentClip, statusState as recordedClip, audioFocus as timerSeconds
                // and scope as latestIdTracker.
                startRecording(
                    this.context,
                    lifecycleOwner = this.lifecycleOwner,
                    scope = this.coroutineScope,
                    isSending = this.startedState,
                    isRecording = this.stopRequested,
                    currentClip = this.errorState,
                    recordedClip = this.statusState,
                    timerSeconds = this.audioFocus,
                    conversation = this.room,
                    chatViewModel = this.viewModel,
                    latestIdTracker = this.scope,

                    )
            } else {
                // This branch only launches the permission request and starts no recording itself.
                this.permissionLauncher.launch("android.permission.RECORD_AUDIO", null)
            }
        } else {
            finishRecording(this.viewModel, this.scope, this.startedState, this.errorState, this.statusState, this.stopRequested, true)
        }
    }
}
