package app.media2

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.video.Recording
import androidx.camera.video.VideoRecordEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.util.Consumer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Ends the in-app camera's capture held in [recordingRef]: a kept file goes to [onCaptured] by its
 * path, a dropped one is deleted and reported to [onDiscarded]. A capture already ended does nothing.
 */
fun finishCapture(
    recordingRef: AtomicReference<InAppCameraTarget?>,
    onCaptured: (String) -> Unit,
    onDiscarded: (String) -> Unit,
    keep: Boolean,
) {
    val target = recordingRef.getAndSet(null) ?: return
    if (keep && target.file.length() > 0L) {
        onCaptured(target.file.absolutePath)
    } else {
        runCatching { target.file.delete() }
        onDiscarded(target.file.absolutePath)
    }
}

/** The photo's save result: the file is kept unless the camera closed meanwhile ([closed]). */
class PhotoSavedCallback(
    private val closed: AtomicBoolean,
    private val target: InAppCameraTarget,
    private val busy: MutableState<Boolean>,
    private val recordingRef: AtomicReference<InAppCameraTarget?>,
    private val onCaptured: (String) -> Unit,
    private val onDiscarded: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val errorState: MutableState<String?>,
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        busy.value = false
        if (recordingRef.get() === target) finishCapture(recordingRef, onCaptured, onDiscarded, !closed.get())
    }

    override fun onError(exception: ImageCaptureException) {
        busy.value = false
        finishCapture(recordingRef, onCaptured, onDiscarded, false)
        val message = exception.message ?: "Fotoğraf çekilemedi"
        errorState.value = message
        onError(message)
    }
}

/**
 * A video's recording events: once started it may be stopped (a stop pressed before that is
 * carried out now), its status counts the seconds, and the finished file is kept unless it failed
 * or the camera closed meanwhile.
 */
class RecordingEventListener(
    private val closed: AtomicBoolean,
    private val target: InAppCameraTarget,
    private val seconds: MutableIntState,
    private val started: MutableState<Boolean>,
    private val stopped: MutableState<Boolean>,
    private val stopPressed: MutableState<Boolean>,
    private val recordingState: MutableState<Recording?>,
    private val busy: MutableState<Boolean>,
    private val recordingRef: AtomicReference<InAppCameraTarget?>,
    private val onCaptured: (String) -> Unit,
    private val onDiscarded: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val errorState: MutableState<String?>,
) : Consumer<VideoRecordEvent> {
    override fun accept(event: VideoRecordEvent) {
        when (event) {
            is VideoRecordEvent.Start -> {
                busy.value = false
                started.value = true
                if (stopPressed.value && !stopped.value) {
                    stopped.value = true
                    recordingState.value?.close()
                }
            }
            is VideoRecordEvent.Status -> seconds.intValue = (event.recordingStats.recordedDurationNanos / 1_000_000_000L).toInt()
            is VideoRecordEvent.Finalize -> {
                recordingState.value = null
                busy.value = false
                // Reaching the size limit still leaves a whole video.
                val failed = event.hasError() && event.error != VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED
                if (recordingRef.get() === target) finishCapture(recordingRef, onCaptured, onDiscarded, !failed && !closed.get())
                if (failed) {
                    val message = event.cause?.message ?: "Video kaydedilemedi"
                    errorState.value = message
                    onError(message)
                }
            }
        }
    }
}

/** Closes the in-app camera: a capture still in flight is dropped with its file, its flags are cleared, then the camera goes. */
@Suppress("UNCHECKED_CAST")
fun closeInAppCamera(
    onDismiss: Function0<Unit>,
    busy: MutableState<Boolean>,
    started: MutableState<Boolean>,
    stopPressed: MutableState<Boolean>,
    recordingRef: AtomicReference<Any?>,
    onCaptured: Function1<Any?, Unit>,
    onDiscarded: Function1<Any?, Unit>,
) {
    finishCapture(recordingRef as AtomicReference<InAppCameraTarget?>, { onCaptured(it) }, { onDiscarded(it) }, false)
    busy.value = false
    started.value = false
    stopPressed.value = false
    onDismiss()
}
