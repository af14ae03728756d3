package screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.media2.ChatViewModel
import kotlinx.coroutines.launch

/**
 * The location sheet's live row (kind 7), as (start, stop): start hands on to the sheet's [send] with live on (a live
 * share for the first of the app's durations, an hour, once the location permission is there),
 * stop ends the user's running live share there; the sheet closes either way.
 */
class ConversationStateCallback(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val sheetOpen: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val send: Function1<*, *>,
) : (Any?, Any?) -> Unit {
    override fun invoke(start: Any?, stop: Any?) {
        sheetOpen.value = false
        if (stop == true) {
            val me = viewModel.currentSession()?.user?.id ?: return
            val running = viewModel.messages.lastOrNull {
                it.conversationId == conversation.id && it.senderId == me && it.kind == "location" &&
                    JsonMappers.parseLiveLocation(it.body)?.active == true
            } ?: return
            viewModel.stopLiveLocationShare(running)
        } else if (start == true) {
            // The sheet's send with live on (DetailsSaveCallback): the location permission is asked first when missing.
            @Suppress("UNCHECKED_CAST")
            (send as (Any?) -> Any?)(true)
        }
    }
}
