package app.coroutines

import app.media2.ChatViewModel
import app.media2.PendingCaptureRecord
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 20: the send of a capture ended (posted, stale or failed), so the capture leaves the list
 * of captures being sent and can be sent again.
 */
class ListUpdateAction(
    private val owner: Any?,
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = owner as ChatViewModel
        val capture = target as PendingCaptureRecord
        viewModel.sendingCaptures.remove(capture.id)
    }
}
