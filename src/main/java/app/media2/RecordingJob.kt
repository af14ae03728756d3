package app.media2

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation

/**
 * A voice note's recording, as startRecording launches it: starts the recorder on IO, then, if the
 * start was not cancelled meanwhile (finishRecording clears the tracker's id) and the chat is still
 * the one it began in, shows the clip and counts its seconds until it ends.
 */
class RecordingJob(
    private val idTracker: LatestIdTracker,
    private val recordId: Long,
    private val lifecycleOwner: LifecycleOwner,
    private val chatViewModel: ChatViewModel,
    private val sessionId: String?,
    private val conversationId: String,
    private val sessionHolder: AtomicReference<Any?>,
    private val targetFile: File,
    private val context: Context,
    private val currentClip: MutableState<PlayerHandle?>,
    private val recordedClip: MutableState<File?>,
    private val timerSeconds: MutableLongState,
    private val isRecording: MutableState<Boolean>,
    private val isSending: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // ActionTask's recorder set-up (kind 22) puts the started recording into sessionHolder.
        val started = runCatching {
            withContext(Dispatchers.IO, app.call.ActionTask(sessionHolder, context, targetFile, null, 22) as suspend CoroutineScope.() -> Any?)
            sessionHolder.get() as PlayerHandle
        }
        isSending.value = false
        val clip = started.getOrElse { e ->
            idTracker.consumeIfMatch(recordId)
            if (e is CancellationException) {
                (sessionHolder.get() as? PlayerHandle)?.let { held ->
                    runCatching { held.stop() }
                    runCatching { held.release() }
                }
                runCatching { targetFile.delete() }
                throw e
            }
            runCatching { targetFile.delete() }
            chatViewModel.reportStatus("Ses kaydı başlatılamadı")
            return
        }
        sessionHolder.set(clip)
        // A start cancelled meanwhile, or a chat that changed, drops the clip.
        val current = idTracker.consumeIfMatch(recordId)
        if (!current || chatViewModel.activeCall?.sessionId != sessionId || chatViewModel.currentConversation()?.id != conversationId) {
            runCatching { clip.stop() }
            runCatching { clip.release() }
            runCatching { targetFile.delete() }
            return
        }
        currentClip.value = clip
        recordedClip.value = targetFile
        timerSeconds.longValue = 0L
        isRecording.value = true
        // The elapsed seconds run while this clip is the one shown.
        while (isRecording.value && currentClip.value === clip) {
            delay(1000)
            if (currentClip.value === clip) timerSeconds.longValue += 1
        }
    }
}
