package app.actions

import app.chat2.CallRow
import app.chat2.Conversation
import app.chat2.User
import app.chat2.StatusRow
import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel

/** The key of a lazy list's row [index]: [key] applied to that item. */
class ItemContent(private val kind: Int, private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])!!
}

/**
 * A lazy list row's key from its item; kind 22 is a story, 18 a call, 19 a chat-list chat and 20 a contact the chat
 * list's search found (their ids), other kinds key by the item itself.
 */
class KeyFactory(private val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = when (kind) {
        22 -> (item as StatusRow).id
        18 -> (item as CallRow).id
        19 -> (item as Conversation).id
        20 -> "user:" + (item as User).id
        else -> item!!
    }
}

/**
 * A lazy list row's content type: none, so every row may reuse any other's slot. Built with a view model, kind 0
 * is the ringing call's answer button (CallScreenContent state 0): the call is answered, with the camera on a video
 * call, and [pendingAction] (a permission result waiting to answer it) is dropped.
 */
class ClickHandler(private val kind: Int, private val items: List<*>) : (Int) -> Any?, () -> Any? {
    private var viewModel: ChatViewModel? = null
    private var pendingAction: MutableState<Any?>? = null
    private var video = false

    constructor(kind: Int, viewModel: ChatViewModel, pendingAction: MutableState<Any?>, video: Boolean) : this(kind, emptyList<Any?>()) {
        this.viewModel = viewModel
        this.pendingAction = pendingAction
        this.video = video
    }

    override fun invoke(index: Int): Any? = null

    override fun invoke(): Any? {
        val model = viewModel ?: return Unit
        pendingAction?.value = null
        model.answerCall(video)
        return Unit
    }
}
