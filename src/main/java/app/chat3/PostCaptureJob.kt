package app.chat3

import app.media2.ChatViewModel
import app.media2.PendingCaptureRecord
import kotlinx.coroutines.CoroutineScope

/**
 * The main-thread step just before a capture's message goes over the network (kind 1, the only
 * one): false when the capture went stale (another account generation or user, or no longer the
 * pending capture); otherwise the capture counts as tried, so a later send of it is a retry.
 */
class PostCaptureJob(
    private val kind: Int,
    private val generation: Long,
    private val owner: Any?,
    private val viewModel: ChatViewModel,
    private val target: PendingCaptureRecord,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        if (generation != viewModel.accountId) return false
        if (viewModel.getActiveCall()?.user?.id != target.userId) return false
        if (viewModel.loadPendingCapture()?.id != target.id) return false
        viewModel.seenIds.add(target.id)
        return true
    }
}
