/*
 * Builds the suspend block that attaches a CameraX preview, plus either a photo or a video capture
 * use case, to the given lifecycle, and publishes whichever capture use case is bound. It reads
 * the provider, capabilities and requested side from state, then corrects the requested side if
 * needed. It stops early while busy or recording, and otherwise unbinds everything and binds anew.
 * On success exactly one of imageCaptureState and videoCaptureState is non-null; on failure both
 * are cleared and the error is reported. The block does nothing until both cameraState and
 * settingsState hold values.
 */
package app.media2

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

// Picks a lens the device has (the requested one first), then rebinds the preview
// together with the photo or the video use case. A lens change only updates
// requestedState; the next run does the binding.
fun CameraBindCoroutine(
    previewView: PreviewView,
    lifecycleOwner: LifecycleOwner,
    cameraState: MutableState<ProcessCameraProvider?>,
    settingsState: MutableState<CameraCapabilities?>,
    requestedState: MutableState<CardSide>,
    busyState: MutableState<Boolean>,
    recordingState: MutableState<Recording?>,
    captureModeState: MutableState<CameraMode>,
    imageCaptureState: MutableState<ImageCapture?>,
    videoCaptureState: MutableState<VideoCapture<Recorder>?>,
    errorCallback: (String) -> Unit,
    snackbarState: MutableState<String?>,
): suspend CoroutineScope.() -> Unit = bind@{
    // If either state is still null the block returns with no side effects, so it has to run again
    // once both are set.
    val cameraProvider = cameraState.value ?: return@bind
    val caps = settingsState.value ?: return@bind
    val requested = requestedState.value
    // Example: FRONT requested on a device reporting only a back camera resolves to BACK. With
    // neither camera reported the result is null and the block returns.
    val effective = when {
        requested == CardSide.BACK && caps.hasBackCamera -> CardSide.BACK
        requested == CardSide.FRONT && caps.hasFrontCamera -> CardSide.FRONT
        caps.hasBackCamera -> CardSide.BACK
        caps.hasFrontCamera -> CardSide.FRONT
        else -> null
    } ?: return@bind

    // Example: FRONT requested on a back-only device writes BACK here and returns before any
    // unbind.
    if (effective != requestedState.value) {
        requestedState.value = effective
        return@bind
    }
    // Never rebind while busy or while a recording is running.
    if (busyState.value || recordingState.value != null) return@bind

    val selector = if (effective == CardSide.BACK) {
        CameraSelector.DEFAULT_BACK_CAMERA
    } else {
        CameraSelector.DEFAULT_FRONT_CAMERA
    }
    // A view not attached to a display yields 0. The same rotation goes to the preview and to the
    // capture use case so their outputs agree.
    val rotation = previewView.display?.rotation ?: 0
    val preview = Preview.Builder().setTargetRotation(rotation).build()
    preview.setSurfaceProvider(previewView.surfaceProvider)
    try {
        // Clears whatever an earlier run bound, so switching mode never leaves the other capture
        // use case attached.
        cameraProvider.unbindAll()
        if (captureModeState.value == CameraMode.PHOTO) {
            val imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setJpegQuality(95)
                .setTargetRotation(rotation)
                .build()
            cameraProvider.bindToLifecycle(lifecycleOwner, selector, preview, imageCapture)
            // State is written only after bindToLifecycle returns, and the other use case is
            // nulled so callers see just the one that is bound.
            imageCaptureState.value = imageCapture
            videoCaptureState.value = null
        } else {
            // The recorder tries FHD, then HD, then SD. If none is supported, the fallback takes
            // the closest quality below SD, or else the closest above it.
            val recorder = Recorder.Builder()
                .setQualitySelector(
                    QualitySelector.fromOrderedList(
                        listOf(Quality.FHD, Quality.HD, Quality.SD),
                        FallbackStrategy.lowerQualityOrHigherThan(Quality.SD),
                    )
                )
                .build()
            val videoCapture = VideoCapture.withOutput(recorder)
            videoCapture.targetRotation = rotation
            cameraProvider.bindToLifecycle(lifecycleOwner, selector, preview, videoCapture)
            videoCaptureState.value = videoCapture
            imageCaptureState.value = null
        }
    } catch (e: Exception) {
        // unbindAll may already have run, so both states are cleared to avoid publishing a use
        // case that is no longer bound.
        imageCaptureState.value = null
        videoCaptureState.value = null
        // Video mode always gets a fixed message. Photo mode shows the exception's message, or a
        // generic one when it has none.
        val message = if (captureModeState.value == CameraMode.VIDEO) {
            "Bu kamerada video modu başlatılamadı"
        } else {
            e.message ?: "Kamera önizlemesi başlatılamadı"
        }
        CameraErrors.report(errorCallback, snackbarState, message)
    }
}
