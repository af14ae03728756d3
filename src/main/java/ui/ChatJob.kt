package ui

import app.chat2.SessionEpochOwner
import app.media2.ChatViewModel
import kotlin.jvm.internal.b0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The view model's call jobs, by [kind]. Kind 3 (support.CallbackAdapter kind 6, the call's media connection
 * dropped): after a grace period, while the same call generation is current and still down, signalling reconnects.
 */
class ChatJob(
    val viewModel: ChatViewModel,
    val owner: SessionEpochOwner,
    val generation: b0_2,
    completion: Any?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> {
                delay(3_000L)
                val current = viewModel.isCurrentConnection(owner) && viewModel.callGeneration == generation.a
                if (current && !viewModel.callConnected.value) {
                    viewModel.reconnect(owner.accessToken)
                }
            }
            else -> throw IllegalArgumentException("ChatJob kind $kind")
        }
    }
}
