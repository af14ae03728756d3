package app.screens

import androidx.activity.compose.BackHandler
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.media2.CameraMode
import java.io.File
import java.util.UUID

/**
 * The in-app camera: a full-screen preview of the back camera with a shutter. A photo or a video is
 * written to the cache and handed to [onPhoto] or [onVideo]; a recording left with back goes to
 * [onCancel]; camera failures go to [onError].
 */
@Composable
fun CaptureScreen(
    mediaType: CameraMode,
    onPhoto: (File) -> Unit,
    onVideo: (File) -> Unit,
    onCancel: (File) -> Unit,
    onClose: () -> Unit,
    onError: (String) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val previewView = remember { PreviewView(context) }
    val imageCapture = remember { mutableStateOf<ImageCapture?>(null) }
    val videoCapture = remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    val recording = remember { mutableStateOf<Recording?>(null) }
    val recordingFile = remember { mutableStateOf<File?>(null) }
    val cancelled = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }

    // Binds the preview with the photo or the video use case; unbound when the screen goes.
    DisposableEffect(mediaType, lifecycleOwner) {
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            runCatching {
                provider.unbindAll()
                if (mediaType == CameraMode.PHOTO) {
                    val capture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
                    provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                    imageCapture.value = capture
                } else {
                    val capture = VideoCapture.withOutput(Recorder.Builder().build())
                    provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                    videoCapture.value = capture
                }
            }.onFailure { onError(it.message ?: "Kamera açılamadı") }
        }, ContextCompat.getMainExecutor(context))
        onDispose {
            recording.value?.stop()
            imageCapture.value = null
            videoCapture.value = null
            if (future.isDone) future.get().unbindAll()
        }
    }

    val close = {
        // A recording in progress is stopped and its file handed back as cancelled.
        val active = recording.value
        if (active != null) {
            cancelled.value = true
            active.stop()
        }
        onClose()
    }
    BackHandler(onBack = close)

    val shutter = {
        val executor = ContextCompat.getMainExecutor(context)
        val photo = imageCapture.value
        val video = videoCapture.value
        val active = recording.value
        if (photo != null && !busy.value) {
            busy.value = true
            val file = File(context.cacheDir, "cam-" + UUID.randomUUID() + ".jpg")
            photo.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), executor, object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    busy.value = false
                    onPhoto(file)
                }

                override fun onError(exception: ImageCaptureException) {
                    busy.value = false
                    file.delete()
                    onError(exception.message ?: "Fotoğraf çekilemedi")
                }
            })
        } else if (active != null) {
            active.stop()
        } else if (video != null) {
            val file = File(context.cacheDir, "cam-" + UUID.randomUUID() + ".mp4")
            recordingFile.value = file
            cancelled.value = false
            recording.value = video.output.prepareRecording(context, FileOutputOptions.Builder(file).build())
                .start(executor) { event ->
                    if (event is VideoRecordEvent.Finalize) {
                        recording.value = null
                        when {
                            cancelled.value -> onCancel(file)
                            event.hasError() -> {
                                file.delete()
                                onError("Video kaydedilemedi")
                            }
                            else -> onVideo(file)
                        }
                    }
                }
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView({ previewView }, Modifier.fillMaxSize())
        TextButton(onClick = close, modifier = Modifier.align(Alignment.TopStart).padding(16.dp)) {
            Text("Kapat", color = Color.White)
        }
        Button(
            onClick = shutter,
            enabled = !busy.value,
            modifier = Modifier.align(Alignment.BottomCenter).padding(32.dp),
        ) {
            Text(
                when {
                    mediaType == CameraMode.PHOTO -> "Fotoğraf çek"
                    recording.value != null -> "Kaydı bitir"
                    else -> "Kaydet"
                },
            )
        }
    }
}
