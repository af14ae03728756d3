package app.media2

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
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
        val started = runCatching { withContext(Dispatchers.IO) { start() } }
        isSending.value = false
        val clip = started.getOrElse {
            idTracker.consumeIfMatch(recordId)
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

    /** A plain MediaRecorder with each encoder config in turn (AAC in MPEG-4), the first that starts. */
    private fun start(): PlayerHandle {
        targetFile.parentFile?.mkdirs()
        var lastError: Exception? = null
        for (config in AudioEncoderConfigs.audioConfigs.filterIsInstance<VoiceCaptureProfile2>()) {
            val recorder = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else MediaRecorder()
            try {
                if (targetFile.exists() && !targetFile.delete()) throw IllegalStateException("Eski ses kaydı temizlenemedi")
                recorder.setAudioSource(config.audioSource)
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                recorder.setAudioChannels(1)
                config.sampleRate?.let(recorder::setAudioSamplingRate)
                config.bitRate?.let(recorder::setAudioEncodingBitRate)
                recorder.setOutputFile(targetFile.absolutePath)
                recorder.prepare()
                recorder.start()
                val startedAt = SystemClock.elapsedRealtime()
                return object : PlayerHandle {
                    override fun getProgress(): Int = (SystemClock.elapsedRealtime() - startedAt).toInt()
                    override fun stop() = recorder.stop()
                    override fun release() = recorder.release()
                }
            } catch (e: Exception) {
                lastError = e
                runCatching { recorder.reset() }
                runCatching { recorder.release() }
                runCatching { targetFile.delete() }
            }
        }
        throw IllegalStateException("Ses kaydı başlatılamadı", lastError)
    }
}
