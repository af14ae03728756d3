/*
 * Starts a photo or a video capture when pressed, and handles a repeat press while a video is
 * recording. Every state holder is passed in and shared with PhotoSavedCallback or
 * RecordingEventListener, which receive the same busy flag, target reference, callbacks and
 * videoState. A capture begins only when busy is false, no Recording is held and recordingRef is
 * empty. The target from onCaptured is stored and busy is set before capture starts, so repeat
 * presses fail that guard while those values stay set.
 */
package app.media2

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class CameraCaptureAction(
    val captureMode: MutableState<CameraMode>,
    val recordingRef: AtomicReference<InAppCameraTarget?>,
    val onCaptured: (CameraMode) -> InAppCameraTarget?,
    val executor: Executor,
    val cameraState: MutableState<ImageCapture?>,
    val busy: MutableState<Boolean>,
    val recordingState: MutableState<Recording?>,
    val captureInProgress: AtomicBoolean,
    val onRecorded: (String) -> Unit,
    val onVideoStarted: (String) -> Unit,
    val onError: (String) -> Unit,
    val videoState: MutableState<String?>,
    val audioActive: MutableState<Boolean>,
    val stopRequested: MutableState<Boolean>,
    val finishing: MutableState<Boolean>,
    val context: Context,
    val errorState: MutableState<VideoCapture<Recorder>?>,
    val recorderOptions: MutableIntState,
    val flashState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        val mode = captureMode.value
        if (mode == CameraMode.PHOTO) {
            val imageCapture = cameraState.value
            // A photo needs a bound ImageCapture and no capture of either kind in flight; if any
            // check fails, the press does nothing.
            if (imageCapture != null && !busy.value && recordingState.value == null && recordingRef.get() == null) {
                // A null target from onCaptured ends the press without changing any state.
                val target = onCaptured(CameraMode.PHOTO)
                if (target != null) {
                    // The target and busy are set before takePicture, so a press that arrives
                    // meanwhile fails the guard above.
                    recordingRef.set(target)
                    busy.value = true
                    val file = target.file
                    // The image is written to target.file, and the result arrives on executor at
                    // PhotoSavedCallback, which gets the shared holders and callbacks.
                    imageCapture.takePicture(
                        ImageCapture.OutputFileOptions.Builder(file).build(),
                        executor,
                        PhotoSavedCallback(captureInProgress, target, busy, recordingRef, onRecorded, onVideoStarted, onError, videoState),
                    )
                }
            }
        } else {
            val recording = recordingState.value
            if (recording != null) {
                // A second press while recording asks the recording to stop.
                if (!audioActive.value && !stopRequested.value) {
                    audioActive.value = true
                    // The recording is closed here only if finishing is already true; otherwise
                    // the press is kept only in audioActive.
                    if (finishing.value) {
                        stopRequested.value = true
                        recordingState.value?.close()
                    }
                }
            } else {
                val videoCapture = errorState.value
                // Starting a video needs the VideoCapture held in errorState, plus the same idle
                // checks as the photo path.
                if (videoCapture != null && !busy.value && recordingState.value == null && recordingRef.get() == null) {
                    val target = onCaptured(CameraMode.VIDEO)
                    if (target != null) {
                        recordingRef.set(target)
                        busy.value = true
                        // The per-recording flags are reset before start because
                        // RecordingEventListener receives these same holders and would otherwise
                        // see the previous recording's values.
                        recorderOptions.intValue = 0
                        stopRequested.value = false
                        audioActive.value = false
                        finishing.value = false
                        // The output file is capped at 50331648 bytes, which is 48 MiB.
                        val outputOptions = FileOutputOptions.Builder(target.file)
                            .setFileSizeLimit(50331648L)
                            .build()
                        try {
                            val pending = videoCapture.output.prepareRecording(context, outputOptions)
                            // Audio is added to the recording only when flashState is true.
                            if (flashState.value) {
                                pending.withAudioEnabled()
                            }
                            // The Recording is stored so the next press takes the stop branch
                            // above; its events go to RecordingEventListener on executor.
                            recordingState.value = pending.start(
                                executor,
                                RecordingEventListener(
                                    captureInProgress, target, recorderOptions, finishing, stopRequested, audioActive,
                                    recordingState, busy, recordingRef, onRecorded, onVideoStarted, onError, videoState,
                                ),
                            )
                        } catch (e: SecurityException) {
                            // When start fails, busy is cleared, finishCapture is called with
                            // false, and recordingState stays unset.
                            busy.value = false
                            finishCapture(recordingRef, onRecorded, onVideoStarted, false)
                            // Only a SecurityException also turns flashState off, so the next
                            // attempt records without audio.
                            flashState.value = false
                            // The exception's text is preferred, and the literal is only a
                            // fallback for a null message; the same text goes to videoState and
                            // onError.
                            val message = e.message ?: "Kamera veya mikrofon izni gerekli"
                            videoState.value = message
                            onError(message)
                        } catch (e: Exception) {
                            busy.value = false
                            finishCapture(recordingRef, onRecorded, onVideoStarted, false)
                            val message = e.message ?: "Video kayd\u0131 ba\u015flat\u0131lamad\u0131"
                            videoState.value = message
                            onError(message)
                        }
                    }
                }
            }
        }
    }
}
