package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** A search asked for from outside the chat (vm.searchRequest) opens the chat's search with that text, once. */
class SearchRequestEffect(
    private val viewModel: ChatViewModel,
    private val searchOpen: MutableState<Any?>,
    private val searchQuery: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val request = viewModel.searchRequest.value
        if (request.isBlank()) return
        searchOpen.value = true
        searchQuery.value = request
        viewModel.searchRequest.value = ""
    }
}
