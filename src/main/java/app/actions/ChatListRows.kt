package app.actions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.chat2.Conversation
import app.chat2.StringUtils
import app.media2.ChatViewModel

/** A fixed row of the chat list (archive, archive-back, empty): [ChatScreenContent] of that kind as item content. */
@Suppress("UNCHECKED_CAST")
fun ActionCallback(viewModel: ChatViewModel, kind: Int): @Composable LazyItemScope.() -> Unit =
    c3.i_2(true, kind, ChatScreenContent(viewModel, kind)) as @Composable LazyItemScope.() -> Unit

/**
 * A chat row of the chat list: a tap opens the chat (for an @handle lookup, starts one), a long press selects it into
 * [pickerChat] for the action bar.
 */
@Suppress("UNCHECKED_CAST")
fun ItemFactory(chats: List<Any?>, pickerChat: MutableState<*>, query: String, viewModel: ChatViewModel): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val chat = chats[index] as Conversation
        val pickerOpen = StringUtils.isSecure(query)
        ChatRow(
            viewModel = viewModel,
            chat = chat,
            query = query,
            isLookup = pickerOpen,
            selected = pickerChat as MutableState<Any?>,
            onLongClick = { (pickerChat as MutableState<Any?>).value = chat },
        )
    }
