package app.actions

import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The main-thread step after a Play purchase was claimed on the server and the claimed Plus is active
 * (PurchaseClaimCoroutine, kind 6): the user is told Plus is on. A failed or inactive claim never gets here.
 */
class AuthFlowContinuation(
    private val viewModel: ChatViewModel,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (kind) {
            6 -> viewModel.showNotice("Plus etkin")
            else -> throw IllegalArgumentException("AuthFlowContinuation kind $kind")
        }
    }
}
