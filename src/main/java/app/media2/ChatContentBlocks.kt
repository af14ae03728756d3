package app.media2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Topic
import kotlinx.coroutines.CoroutineScope
import u2.q_2

/** The starred dialog's list: a tap closes the dialog and scrolls to the message. */
class StarredListContent(
    private val starred: List<*>,
    private val items: ArrayList<*>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val offset: Int,
    private val dialog: MutableState<Any?>
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        if (starred.isEmpty()) {
            Text("Bu sohbette yıldızlı mesaj yok")
            return@call
        }
        LazyColumn(Modifier.heightIn(max = 360.dp)) {
            items(starred, key = { (it as Message).id }) { item ->
                val message = item as Message
                val open = ScrollToItemAction(items as ArrayList<ThreadItem>, scope, dialog as MutableState<Boolean>, message, listState, offset)
                Text(
                    "⭐ " + message.body.orEmpty(), maxLines = 2, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = open).padding(vertical = 8.dp)
                )
            }
        }
    }
}

/** A topic chip's label. */
class TopicLabel(private val topic: Topic, private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) { Text(topic.title, fontSize = 13.sp) }
}

/** The sticker panel's stickers: big emoji that go out as a sticker message when tapped, closing the panel. */
class StickerPanelContent(
    private val viewModel: ChatViewModel,
    private val inputState: MutableState<Any?>,
    private val panel: MutableState<Any?>,
    private val kind: Int
) : (Composer, Int) -> Unit {
    private val stickers = listOf("😺", "🐶", "🦊", "🐼", "🐸", "🦄", "🌈", "🍕", "🎈", "💐")

    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        LazyRow(Modifier.fillMaxWidth()) {
            items(stickers) { sticker ->
                Text(sticker, fontSize = 40.sp, modifier = Modifier.clickable {
                    viewModel.sendMessage("sticker", sticker, null)
                    panel.value = false
                }.padding(8.dp))
            }
        }
    }
}

/**
 * While a message request is pending, sends the typed text as the first message of the request
 * chat (a text message, the input then empties) and clears the request.
 */
class RequestSendEffect(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val chat: Conversation,
    private val inputState: MutableState<Any?>,
    private val pending: MutableState<Any?>,
    private val unused: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val text = (inputState.value as TextFieldValue).text
        viewModel.sendMessage("text", text.trim(), chat)
        inputState.value = TextFieldValue("")
        pending.value = false
    }
}
