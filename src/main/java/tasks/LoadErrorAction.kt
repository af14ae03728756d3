package tasks

import app.media2.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** On the main thread: the picked image could not be loaded (kind 0). */
class LoadErrorAction(
    private val viewModel: ChatViewModel,
    private val error: Exception,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.setErrorMessage(error.message ?: "Görsel yüklenemedi")
}
