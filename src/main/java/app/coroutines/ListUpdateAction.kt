package app.coroutines

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.camera.CameraPresenceMonitor
import app.media2.ChatViewModel
import app.media2.PendingCaptureRecord
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 13: the camera presence fetch of app.camera.CameraPresenceMonitor. Kind 20: the send of a capture ended
 * (posted, stale or failed), so the capture leaves the list of captures being sent and can be sent again.
 */
class ListUpdateAction(
    private val owner: Any?,
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Kind 13: the camera presence fetch; the completer gets the camera ids the manager lists now.
            13 -> {
                val monitor = owner as CameraPresenceMonitor
                val completer = target as CallbackToFutureAdapter.Completer<Any?>
                try {
                    completer.set(monitor.manager.cameraIdList.toList())
                } catch (e: Exception) {
                    completer.setException(e)
                }
            }
            else -> {
                val viewModel = owner as ChatViewModel
                val capture = target as PendingCaptureRecord
                viewModel.sendingCaptures.remove(capture.id)
            }
        }
    }
}
