/*
 * Serves two click actions, chosen by mode. Mode 0 turns the zoomed and panned image on screen
 * into a square 640 by 640 bitmap of what the crop frame shows and hands it to a callback. The
 * other mode flags a document download as running and launches runDocumentTask with the view
 * model, message, call id, conversation id, repository, context and URI handler.
 */
package app.media2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.actions.runDocumentTask
import app.chat2.Message
import androidx.compose.ui.platform.UriHandler as LocalHandler
import app.chat2.ApiClient as ChatRepository
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ThumbnailRenderer(
    private val mode: Int,
    private val owner: Any?,
    private val scope: Any?,
    private val liveData: Any?,
    private val message: Any?,
    private val statusSource: Any?,
    private val context: Any?,
    private val mediaDownloader: Any?,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val openImage = owner as (Bitmap) -> Unit
                val source = scope as Bitmap
                val sourceWidth = liveData as MutableFloatState
                val sourceHeight = message as MutableFloatState
                val animatedZoom = statusSource as MutableFloatState
                val animatedOffsetX = context as MutableFloatState
                val animatedOffsetY = mediaDownloader as MutableFloatState
                val viewportWidth = sourceWidth.floatValue
                val viewportHeight = sourceHeight.floatValue
                // A viewport under 2 pixels means layout has not been measured, so no crop is
                // made.
                if (viewportWidth < 2f || viewportHeight < 2f) return
                // The crop frame is a centred square covering 72% of the viewport's shorter side.
                val cropSize = min(viewportWidth, viewportHeight) * 0.72f
                val zoom = animatedZoom.floatValue
                val panX = animatedOffsetX.floatValue
                val panY = animatedOffsetY.floatValue

                // At zoom 1 this scale makes the source's shorter side exactly fill the crop
                // frame.
                val baseScale = cropSize / min(source.width, source.height)

                val displayWidth = source.width * baseScale * zoom
                val displayHeight = source.height * baseScale * zoom

                // The image is centred in the viewport and shifted by the pan. leftInCrop is then
                // measured from the crop frame's left edge.
                val left = (viewportWidth / 2f) - displayWidth / 2f + panX
                val leftInCrop = left - (viewportWidth / 2f - cropSize / 2f)

                val top = (viewportHeight / 2f) - displayHeight / 2f + panY
                val topInCrop = top - (viewportHeight / 2f - cropSize / 2f)

                // Crop square origin and size expressed in source pixels.
                val effectiveScale = cropSize / displayWidth * source.width
                val srcX = (-leftInCrop) / displayWidth * source.width
                val srcY = (-topInCrop) / displayHeight * source.height

                // srcW and srcH are the whole source's size measured in crop-side units. In the
                // example they are 2 and 1.
                val srcW = source.width / effectiveScale
                val srcH = source.height / effectiveScale

                val targetRes = 640
                val output = Bitmap.createBitmap(targetRes, targetRes, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(output)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                // This fill shows wherever the panned image leaves part of the crop uncovered.
                canvas.drawColor(0xFF10181C.toInt())

                val src = Rect(0, 0, source.width, source.height)
                val destRatioX = targetRes.toFloat()
                val destRatioY = targetRes.toFloat()
                // Crop-unit offsets are scaled by 640 into output pixels. In the example dst runs
                // horizontally from −320 to 960 and vertically from 0 to 640, so the
                // 1280-pixel-wide image is clipped to its middle.
                val dstLeft = -srcX / effectiveScale
                val dstTop = -srcY / effectiveScale
                val dst = RectF(
                    dstLeft * destRatioX,
                    dstTop * destRatioY,
                    (srcW + dstLeft) * destRatioX,
                    (srcH + dstTop) * destRatioY,
                )

                // Drawing the full source into an oversized destination lets the canvas clip the
                // crop, with filtering smoothing the scaling.
                canvas.drawBitmap(source, src, dst, paint)

                openImage(output)
            }
            else -> {
                val viewModel = owner as ChatViewModel
                val settingsScope = scope as CoroutineScope
                val failedMessage = message as Message
                val repository = statusSource as ChatRepository
                val appContext = context as Context
                val handler = mediaDownloader as LocalHandler
                // The call id and conversation id are read when the action is invoked, before the
                // coroutine starts.
                val callId = viewModel.activeCallId
                val chatId = viewModel.currentConversation()?.id
                val downloadingState = liveData as MutableState<Boolean>
                // The flag is set synchronously, so the UI shows the download before the coroutine
                // runs. The state itself goes to runDocumentTask.
                downloadingState.value = true
                settingsScope.launch {
                    runDocumentTask(
                        viewModel,
                        failedMessage,
                        callId,
                        chatId,
                        repository,
                        appContext,
                        handler,
                        downloadingState,
                    )
                }
            }
        }
    }
}
